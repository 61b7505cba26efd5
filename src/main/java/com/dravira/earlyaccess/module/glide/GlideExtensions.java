package com.dravira.earlyaccess.module.glide;

@com.bumptech.glide.l.b_2
public class GlideExtensions {
    private GlideExtensions() {
    }
}
