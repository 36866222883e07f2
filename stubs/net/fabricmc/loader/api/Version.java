/* Stand-in for the Fabric loader's Version: only what this project calls. Not the real type. */
package net.fabricmc.loader.api;

/** A mod's version as declared by the mod. */
public class Version {
    private final String friendlyString;

    public Version(String friendlyString) {
        this.friendlyString = friendlyString;
    }

    public String getFriendlyString() {
        return friendlyString;
    }
}
