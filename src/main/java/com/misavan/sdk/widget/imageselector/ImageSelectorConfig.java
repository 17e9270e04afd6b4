/*
 * Holds the chooser's settings as package-private fields that ImageSelectorActivity reads
 * directly, while callers outside the package set them only through the nested Builder. The
 * defaults are multi select of up to nine pictures, no camera cell, no crop, a square 500x500
 * output into "/pictures", and black bars with white text.
 */
package com.misavan.sdk.widget.imageselector;

/** What ImageSelector shows and returns; made by its Builder. */
public class ImageSelectorConfig {
    /**
     * May be null, and picture cells then stay blank.
     */
    ImageLoader loader;
    int statusBarColor = 0xFF000000, titleBgColor = 0xFF000000, titleTextColor = 0xFFFFFFFF, buttonTextColor = 0xFFFFFFFF;
    /**
     * requestCode goes to startActivityForResult and comes back to the opener's onActivityResult.
     * maxCount limits only multi select.
     */
    int maxCount = 9, requestCode = 1002;
    boolean multiSelect = true, showCamera, crop;
    /**
     * aspectX and aspectY are divisors in the crop arithmetic, so neither may be zero. outputX and
     * outputY are both the final pixel size and the target of the sample-size loop.
     */
    int aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;
    /**
     * Resolved under the external storage root. Camera shots and crops are saved there.
     */
    String filePath = "/pictures";

    public static class Builder {
        /**
         * build returns this same instance rather than a copy.
         */
        private final ImageSelectorConfig c = new ImageSelectorConfig();

        public Builder(ImageLoader loader) {
            c.loader = loader;
        }

        public Builder statusBarColor(int color) {
            c.statusBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            c.titleBgColor = color;
            return this;
        }

        public Builder titleBackgroundColor(int color) {
            return titleBgColor(color);
        }

        public Builder titleTextColor(int color) {
            c.titleTextColor = color;
            return this;
        }

        public Builder titleColor(int color) {
            return titleTextColor(color);
        }

        public Builder buttonTextColor(int color) {
            c.buttonTextColor = color;
            return this;
        }

        public Builder btnTextColor(int color) {
            return buttonTextColor(color);
        }

        public Builder submitTextColor(int color) {
            return buttonTextColor(color);
        }

        public Builder titleSubmitTextColor(int color) {
            return buttonTextColor(color);
        }

        public Builder maxCount(int count) {
            c.maxCount = count;
            return this;
        }

        /**
         * Multi select is on by default, and no Builder method turns it back on.
         */
        public Builder singleSelect() {
            c.multiSelect = false;
            return this;
        }

        public Builder showCamera() {
            c.showCamera = true;
            return this;
        }

        public Builder needCamera() {
            return showCamera();
        }

        /** Crops the chosen picture to aspectX:aspectY, scaled to outputX x outputY. */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            // Sets sizes only. Cropping stays off unless enableCrop or crop is called as well.
            c.aspectX = aspectX;
            c.aspectY = aspectY;
            c.outputX = outputX;
            c.outputY = outputY;
            return this;
        }

        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            // Turns cropping on and sets its sizes in one call.
            return enableCrop().cropSize(aspectX, aspectY, outputX, outputY);
        }

        public Builder enableCrop() {
            c.crop = true;
            return this;
        }

        public Builder needCrop() {
            return enableCrop();
        }

        /** Folder under external storage for camera shots and crops, e.g. "/app/pictures". */
        public Builder filePath(String path) {
            c.filePath = path;
            return this;
        }

        public Builder requestCode(int code) {
            c.requestCode = code;
            return this;
        }

        public ImageSelectorConfig build() {
            return c;
        }
    }
}
