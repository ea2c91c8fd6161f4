package com.brarato.utils;

import com.brarato.service.image.Uploader;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Submitting form values that carry images: the images under the given keys are uploaded first,
 * then the values go to the server through a {@link Service}. See {@link BaseSubmiter}.
 */
public final class SubmitValueWithImagesToServer {

    private SubmitValueWithImagesToServer() {
    }

    /** The request that takes the final values. */
    public interface Service<T> {
        Observable<T> get(Map<String, Object> map);
    }

    /** A value key whose images are uploaded under the given path prefix. */
    public static final class ImageKey {
        private final String key;
        private final Uploader.Prefix prefix;

        public ImageKey(String key, Uploader.Prefix prefix) {
            this.key = key;
            this.prefix = prefix;
        }

        public String getKey() {
            return key;
        }

        public Uploader.Prefix getPrefix() {
            return prefix;
        }
    }
}
