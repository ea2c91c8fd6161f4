package com.brarato.service.entity.response

/**
 * One employee under a post; the server groups them as a list per post.
 */
class PostEmployeeResponse {
    var postId: Int = 0
    var postName: String? = null
    var employeeId: Int = 0
    var fullName: String? = null
}
