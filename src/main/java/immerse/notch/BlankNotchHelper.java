package immerse.notch;

import app.notch.DefaultNotchHelper;

/**
 * Notch helper for the devices that ImmerseManager picks it for (DeviceUtils.isManufacturerBlank()):
 * they offer no notch API of their own, so the default detection, height and margins apply.
 */
public class BlankNotchHelper extends DefaultNotchHelper {
}
