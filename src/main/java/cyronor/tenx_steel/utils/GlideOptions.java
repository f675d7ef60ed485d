package cyronor.tenx_steel.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options that GlideRequests stores as its defaults.
 */
public final class GlideOptions extends RequestOptions {
}
