// Stand-in for Firebase Dynamic Links' DynamicLink and its builders: the link is the long form, prefix?link=..&apn=..&ibi=..&isi=..
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

public final class DynamicLink {
    private DynamicLink() {
    }

    public static final class Builder {
        private final Bundle parameters = new Bundle();
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            parameters.putString("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            domainUriPrefix = prefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            parameters.putAll(androidParameters.parameters);
            return this;
        }

        public Builder setIosParameters(IosParameters iosParameters) {
            parameters.putAll(iosParameters.parameters);
            return this;
        }

        /** Without a domain prefix the build fails, as Dynamic Links does. */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (domainUriPrefix == null) {
                return Tasks.forException(new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix()."));
            }
            Uri.Builder builder = Uri.parse(domainUriPrefix.endsWith("/") ? domainUriPrefix : domainUriPrefix + "/").buildUpon();
            for (String key : parameters.keySet()) {
                builder.appendQueryParameter(key, parameters.getString(key));
            }
            // This "short" link is the full long link; the real service returns a short path under
            // the domain prefix, so the query parameters are not visible in it.
            Uri link = builder.build();
            Uri preview = link.buildUpon().appendQueryParameter("d", "1").build();
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return link;
                }

                @Override
                public Uri getPreviewLink() {
                    return preview;
                }
            });
        }
    }

    public static final class AndroidParameters {
        final Bundle parameters = new Bundle();

        public static final class Builder {
            private final AndroidParameters built = new AndroidParameters();

            /** For this app's own package. */
            public Builder() {
                built.parameters.putString("apn", FirebaseApp.getInstance().getApplicationContext().getPackageName());
            }

            public AndroidParameters build() {
                return built;
            }
        }
    }

    public static final class IosParameters {
        final Bundle parameters = new Bundle();

        public static final class Builder {
            private final IosParameters built = new IosParameters();

            public Builder(String bundleId) {
                built.parameters.putString("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                built.parameters.putString("isi", appStoreId);
                return this;
            }

            public IosParameters build() {
                return built;
            }
        }
    }
}
