/*
 * Empty holder class marked for Glide's annotation processor; its private constructor keeps it
 * from being instantiated.
 */
package com.dravira.earlyaccess.module.glide;

@com.bumptech.glide.annotation.GlideExtension
public class GlideExtensions {
    private GlideExtensions() {
    }
}
