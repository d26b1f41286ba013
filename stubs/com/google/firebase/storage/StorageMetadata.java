// Stand-in for Firebase Storage's StorageMetadata: the custom metadata of an uploaded file.
package com.google.firebase.storage;

import java.util.Properties;

public class StorageMetadata {
    final Properties customMetadata = new Properties();

    public static class Builder {
        private final StorageMetadata metadata = new StorageMetadata();

        public Builder setCustomMetadata(String key, String value) {
            metadata.customMetadata.setProperty(key, value);
            return this;
        }

        public StorageMetadata build() {
            return metadata;
        }
    }
}
