package architectury_inject_genesis_common_9e58293ff01042789081c2911cb1db61_7185aedbfb974cc2cbc58d55cfc70e9e84d1d1b0af5615cbc504bd23bff442e1genesis1111211devjar;

/**
 * Platform-specific methods.
 */
public final class PlatformMethods {

	/**
	 * Get the platform or "flavor" (Fabric, Forge, NeoForge, etc.)
	 */
	public static String getCurrentTarget() {
		// This build always reports the NeoForge flavor.
		return "neoforge";
	}
}
