// OkHttp internals that were inlined into SearchApi.getInstance() (the body of OkHttpClient.Builder.proxy()),
// moved unchanged out of src/main/java/app/async/SearchApi.kt, which now calls configuration.proxy(proxy). Never built.
package app.async

class SearchApi {
    companion object {
        fun getInstance() {
                // C is reset only when the proxy actually changes. m is then fixed to NO_PROXY, so
                // requests connect directly.
                if (proxy != configuration.m) {
                    configuration.C = null
                }
                // m is assigned after the comparison, so the check sees the previous proxy.
                // Calling twice with the same proxy clears C at most on the first call.
                configuration.m = proxy
        }
    }
}
