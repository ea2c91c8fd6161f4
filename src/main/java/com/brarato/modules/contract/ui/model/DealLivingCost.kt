/*
 * Prepares living-cost entries for a submit that also uploads images. dealLivingCost moves each
 * entry's non-empty image list into the values map under an indexed key. It returns those keys for
 * upload and stores the whole list as JSON under "livingCost". dealImages then writes each
 * uploaded image set back into the entry at that index of the "preLivingCost" list and serializes
 * the list again; any other key just gets its images as JSON.
 */
package com.brarato.modules.contract.ui.model

import com.google.gson.Gson
import com.brarato.modules.contract.ui.fragment.model.LivingCost
import com.brarato.service.image.Uploader
import com.brarato.utils.BaseSubmiter
import com.brarato.utils.SubmitValueWithImagesToServer
import com.brarato.utils.UploadImageEntity

class DealLivingCost {
    companion object {
        /**
         * 处理生活费信息，满足接口
         */
        fun dealLivingCost(values: MutableMap<String, Any?>, serverList: List<*>): List<SubmitValueWithImagesToServer.ImageKey> {

            val list = ArrayList<SubmitValueWithImagesToServer.ImageKey>()

            // The index is the entry's position in serverList, so entries with images at 0 and 2
            // give keys livingCost_image_0 and livingCost_image_2, and an entry with null or empty
            // images gets no key.
            serverList.map { (it as LivingCost.Server).imageList }.forEachIndexed { index, imageList ->

                imageList?.takeIf { it.isNotEmpty() }?.let {

                    val key = "livingCost_image_$index"

                    values.put(key, it)

                    list.add(BaseSubmiter.imageKey(key, Uploader.Prefix.contract))

                }

            }

            values["livingCost"] = Gson().toJson(serverList)

            return list
        }

        /**
         * 处理生活费的图片
         */
        fun dealImages(serverValue: MutableMap<String, Any>, entity: UploadImageEntity) {
            if (entity.key.startsWith("livingCost_image_")) {

                val preLiving = serverValue["preLivingCost"] as List<LivingCost.Server>

                // Stripping the prefix leaves the index, so "livingCost_image_2" updates
                // preLiving[2].
                preLiving[entity.key.replace("livingCost_image_", "").toInt()].images = entity.images

                serverValue["livingCost"] = Gson().toJson(preLiving)

            } else {
                serverValue[entity.key] = Gson().toJson(entity.images)
            }
        }
    }

}
