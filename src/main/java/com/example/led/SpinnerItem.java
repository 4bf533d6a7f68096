/*
 * Describes one spinner choice: a label, an integer kind, a path and a classpath resource path.
 * When a resource path is given, its bitmap is decoded once at construction and kept for getImage.
 * Getters expose all fields except owner.
 */
package com.example.led;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

final class SpinnerItem {
    final LedConfig owner;
    /**
     * The only constructor overwrites each of these initial values except image.
     */
    private int kind = 0;
    private String label = "随机";
    private String path = "";
    private String resourcePath = "";
    private Bitmap image = null;
    
    public SpinnerItem(LedConfig config, String label, int kind, String path, String resourcePath) {
        this.owner = config;
        this.label = label;
        this.kind = kind;
        this.path = path;
        this.resourcePath = resourcePath;
        if (resourcePath != "") {
            // Try-with-resources closes the resource stream after decoding. An IOException from
            // closing is printed and does not undo the decoded image.
            try (InputStream stream = getClass().getResourceAsStream(resourcePath)) {
                this.image = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public final Bitmap getImage() {
        return this.image;
    }

    public final String getLabel() {
        return this.label;
    }


    public final String getResourcePath() {
        return this.resourcePath;
    }


    public final String getPath() {
        return this.path;
    }


    public final int getKind() {
        return this.kind;
    }
}
