/*
 * Chooses one DeviceProfile for the running device by substring-matching model tokens against the
 * lowercased build model and device names, and caches that choice. The first getProfile call
 * builds the profile through createProfile, which asks each profile class's static matcher in a
 * fixed order. The first matcher that answers true wins, and DefaultProfile is the last resort.
 * The profile classes call back into matchesModel and matchesAnyModel, which share one
 * case-insensitive substring test.
 */
package com.valrezo.automount;

import android.os.Build;

public class DeviceMatcher {

    public static final Float sdkVersion = Float.valueOf(Build.VERSION.SDK);
    /**
     * Both names are lowercased once at class load, so matchesToken only has to lowercase the
     * token.
     */
    public static final String model = Build.MODEL.toLowerCase();
    public static final String device = Build.DEVICE.toLowerCase();

    /**
     * Public and mutable: setting this back to null makes the next getProfile build the profile
     * again.
     */
    public static DeviceProfile cachedProfile = null;

    public static DeviceProfile getProfile() {
        // Lazy: createProfile runs on the first call, and later calls return the same instance.
        if (cachedProfile == null)
            cachedProfile = createProfile();
        return cachedProfile;
    }

    public static boolean matchesModel(String modelName) {
        return matchesToken(modelName);
    }

    public static boolean matchesAnyModel(String[] models) {
        // Stops at the first token that matches, and an empty array gives false.
        boolean result = false;
        for (String token : models) {
            if (matchesToken(token)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static DeviceProfile createProfile() {
        // The first match wins, so this order settles overlaps between substring tokens. For
        // example, GtP7510Profile's token "p3" matches any model or device containing "p3", but
        // only after every earlier matcher has declined.
        if (AdrProfile.matchesAdr())
            return new AdrProfile();
        else if (SghI777Profile.matchesSghI777())
            return new SghI777Profile();
        else if (SphD710Profile.matchesSphD710())
            return new SphD710Profile();
        else if (SphD700Profile.matchesSphD700())
            return new SphD700Profile();
        else if (SchI500Profile.matchesSchI500())
            return new SchI500Profile();
        else if (SchI400Profile.isSchI400())
            return new SchI400Profile();
        else if (SghI897Profile.matchesSghI897())
            return new SghI897Profile();
        else if (SghI997Profile.matchesSghI997())
            return new SghI997Profile();
        else if (SghT959Profile.isSghT959())
            return new SghT959Profile();
        else if (LegacyGalaxyProfile.matchesLegacyGalaxy())
            return new LegacyGalaxyProfile();
        else if (GtI9100Profile.matchesGtI9100())
            return new GtI9100Profile();
        else if (MultiModelProfile.isModelMatch())
            return new MultiModelProfile();
        else if (Us740Profile.matchesUs740())
            return new Us740Profile();
        else if (P999Profile.matchesP999())
            return new P999Profile();
        else if (Ms690Profile.matchesMs690())
            return new Ms690Profile();
        else if (Ls670Profile.matchesLs670())
            return new Ls670Profile();
        else if (P509Profile.matchesP509())
            return new P509Profile();
        else if (Us670Profile.matchesUs670())
            return new Us670Profile();
        else if (Vm670Profile.matchesVm670())
            return new Vm670Profile();
        else if (Vs910Profile.matchesVs910())
            return new Vs910Profile();
        else if (Vs660Profile.matchesVs660())
            return new Vs660Profile();
        else if (DroidProfile.matchesDroid())
            return new DroidProfile();
        else if (SghT589Profile.matchesSghT589())
            return new SghT589Profile();
        else if (SchI100Profile.matchesSchI100())
            return new SchI100Profile();
        else if (SghT989Profile.matchesSghT989())
            return new SghT989Profile();
        else if (GtP7510Profile.matchesGtP7510())
            return new GtP7510Profile();
        else if (SphM920Profile.matchesSphM920())
            return new SphM920Profile();
        else if (KindleProfile.isKindle())
            return new KindleProfile();
        else
            return new DefaultProfile();
    }

    private static boolean matchesToken(String token) {
        // Matching is case-insensitive only because both sides end up lowercase. For example,
        // "SGH-I897" becomes "sgh-i897" and matches the model "sgh-i897" or any longer name that
        // contains it.
        token = token.toLowerCase();

        // The device name is tried before the model, but either match alone is enough.
        if (device.contains(token))
            return true;
        if (model.contains(token))
            return true;

        return false;
    }
}
