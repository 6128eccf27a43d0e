// Stand-in for the ad SDK's native ad builder: it only records which views of an ad layout
// take the ad's title, image, description, action and AdChoices icon.
package com.ufotosoft.ad.nativead;

import android.view.View;

public class NativeAdBuilder {

    private final View rootView;
    private int titleId, imageId, descriptionId, actionId;

    private NativeAdBuilder(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getImageId() {
        return imageId;
    }

    public int getDescriptionId() {
        return descriptionId;
    }

    public int getActionId() {
        return actionId;
    }

    public static class Builder {
        private final NativeAdBuilder built;

        public Builder(View rootView) {
            built = new NativeAdBuilder(rootView);
        }

        public Builder titleId(int id) {
            built.titleId = id;
            return this;
        }

        public Builder imageId(int id) {
            built.imageId = id;
            return this;
        }

        public Builder descriptionId(int id) {
            built.descriptionId = id;
            return this;
        }

        public Builder actionId(int id) {
            built.actionId = id;
            return this;
        }

        /** The stand-in shows no AdChoices icon, so the container is not kept. */
        public Builder adChoiceContainerId(int id) {
            return this;
        }

        public NativeAdBuilder build() {
            return built;
        }
    }
}
