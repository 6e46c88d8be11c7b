package com.galsavan.android.fusion;

class FusionSDK$1$1 implements Runnable {
    final FusionSDK$1 owner;

    FusionSDK$1$1(FusionSDK$1 paramFusionSDK$1) {
        owner = paramFusionSDK$1;
    }

    @Override
    public void run() {
        // Runs plugin init for the activity the owning SDK instance holds when this runs.
        owner.this$0.initPlugins(owner.this$0.currentActivity);
    }
}
