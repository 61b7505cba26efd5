package com.dravira.earlyaccess.module.glide;

import com.bumptech.glide.request.RequestOptions;

/** Request options of the typed API; GlideRequests wraps every other options object into one. */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
}
