/*
 * Works out once which handset family the program runs on and which key codes its left and right
 * soft keys send, so canvases can treat those keys the same way on every device. Detection tries,
 * in order, the platform system property, vendor-only classes loaded by Class.forName, and key
 * names reported by a blank Canvas. The detected family picks either a fixed code or a search over
 * key names. The single shared instance keeps the results in final fields, and mapKeyCode turns
 * any raw key code into -201, -202 or 254.
 */
package prima.budar.view;

/**
 * DeviceKeys
 * Detects the platform of the phone and its soft key codes
 */
public final class DeviceKeys {

	/**
	 * Created when the class loads, so detection and key lookup run only once. Instance fields
	 * start in the order they are written, so the canvas must come before platform, and platform
	 * before both key codes.
	 */
	private static final DeviceKeys instance = new DeviceKeys();

	/**
	 * BlankCanvas for getting key name with specific key code
	 */
	private final BlankCanvas canvas = new BlankCanvas();

	/**
	 * Platform name
	 */
	private final String platform = detectPlatform();
	
	/**
	 * The left soft key code of the platform.
	 */
	private final int leftKeyCode = findLeftKeyCode();

	/**
	 * The right soft key code of the platform.
	 */
	private final int rightKeyCode = findRightKeyCode();

	/**
	 * Constructor
	 */
	private DeviceKeys() {}
	
	/**
	 * Detect platform of mobile phone
	 */
	private String detectPlatform() {
		// If the property is undefined, getProperty returns null and indexOf throws; the catch
		// then moves on to the class probes.
		try {
			String platform = System.getProperty("microedition.platform");
			if(platform.indexOf("Nokia") != -1)
				return "nokia";
			else if(platform.indexOf("SonyEricsson") != -1)
				return "SE";
		} catch (Throwable t) {
		}

		// Each probe is its own try block: a missing class throws and the next probe runs, and the
		// first class found wins, so the order of the probes sets their priority.
		try {
			Class.forName("com.samsung.util.Vibration");
			return "samsung";
		} catch (Throwable t) {
		}
		
		try {
			Class.forName("com.motorola.multimedia.Vibrator");
			return "motorola";
		} catch (Throwable t) {
		}
		
		try {
			Class.forName("com.motorola.graphics.j3d.Effect3D");
			return "motorola";
		} catch (Throwable t) {
		}
		
		try {
			Class.forName("com.motorola.multimedia.Lighting");
			return "motorola";
		} catch (Throwable t) {
		}
		
		try {
			Class.forName("com.motorola.multimedia.FunLight");
			return "motorola";
		} catch (Throwable t) {
		}	
		
		// The next key code is checked only when the previous one is not supported
		try {
			// A code that has a name without "SOFT" stops this chain without trying the other
			// codes; only a thrown exception moves on.
			if (canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") > -1)
				return "motorola";
		} catch (Throwable t) {
			try {
				if (canvas.getKeyName(21).toUpperCase().indexOf("SOFT") > -1)
					return "motorola";
			} catch (Throwable t1) {
				try {
					if (canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") > -1)
						return "motorola";
				} catch (Throwable t2) {
				}
			}
		}
		
		try {
			Class.forName("com.siemens.mp.io.File");
			return "siemens";
		} catch (Throwable t) {
		}	

		try {
			Class.forName("mmpp.media.MediaPlayer");
			return "LG";
		} catch (Throwable t) {
		}						

		try {
			Class.forName("mmpp.phone.Phone");
			return "LG";
		} catch (Throwable t) {
		}

		try {
			Class.forName("mmpp.lang.MathFP");
			return "LG";
		} catch (Throwable t) {
		}

		try {
			Class.forName("mmpp.media.BackLight");
			return "LG";
		} catch (Throwable t) {
		}		
		// "NA" makes both key finders scan the whole code range instead of using a fixed code.
		return "NA";
	}
	
	/**
	 * Returns -6 when no code is found or when anything throws.
	 */
	private int findLeftKeyCode() {
		int code = 0;
		try {
			if (this.platform.equals("motorola")) {
				// Empty defaults make every check fail for a code whose name lookup threw.
				String key0 = "";
				try {
					key0 = this.canvas.getKeyName(-21).toUpperCase();
				} catch (IllegalArgumentException e) {
				}
				String key1 = "";
				try {
					key1 = this.canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e) {
				}
				String key2 = "";
				try {
					key2 = this.canvas.getKeyName(-20).toUpperCase();
				} catch (IllegalArgumentException e) {
				}
				// A "1" match on any of the three codes is checked before any "LEFT" match, so a
				// name like "SOFT1" takes priority over "LEFT SOFT".
				if ((key0.indexOf("SOFT") >= 0) && (key0.indexOf("1") >= 0)) {
					code = -21;
				} else if ((key1.indexOf("SOFT") >= 0) && (key1.indexOf("1") >= 0)) {
					code = 21;
				} else if ((key2.indexOf("SOFT") >= 0) && (key2.indexOf("1") >= 0)) {
					code = -20;
				} else if ((key0.indexOf("SOFT") >= 0) && (key0.indexOf("LEFT") >= 0)) {
					code = -21;
				} else if ((key1.indexOf("SOFT") >= 0) && (key1.indexOf("LEFT") >= 0)) {
					code = 21;
				} else if ((key2.indexOf("SOFT") >= 0) && (key2.indexOf("LEFT") >= 0)) {
					code = -20;
				}
			} else {			
				if (this.platform.equals("nokia")) {
					code = -6;
				} else if (this.platform.equals("samsung")) {
					code = -6;
				} else if (this.platform.equals("siemens")) {
					// Only code -1 is checked; it is accepted when its name has "SOFT" together
					// with "1" or "LEFT".
					String keyt = this.canvas.getKeyName(-1).toUpperCase();
					if (keyt.indexOf("SOFT") >= 0) {
						if (keyt.indexOf("1") >= 0) {
							code = -1;
						} else if (keyt.indexOf("LEFT") >= 0) {
							code = -1;
						}
					}
				} else if (this.platform.equals("SE")) {
					code = -6;
				} else if (this.platform.equals("NA")) {
					// The scan runs from -125 upward, so negative codes are found first, and the
					// first name with "SOFT" and "1" or "LEFT" ends it. If getKeyName throws for
					// any code, the outer catch ends the scan and the -6 default applies.
					for (int i = -125; i <= 125; i++) {
						if (i == 0) {
							continue;
						}
						String keyt = this.canvas.getKeyName(i).toUpperCase();
						if (keyt.indexOf("SOFT") >= 0) {
							if (keyt.indexOf("1") >= 0) {
								code = i;

								break;
							}
							if (keyt.indexOf("LEFT") >= 0) {
								code = i;

								break;
							}
						}
					}
				}
			}
		} catch (Throwable t) {
		}
		return (code != 0) ? code : -6;
	}

	/**
	 * Unlike the left key, an exception here returns -7 right away.
	 */
	private int findRightKeyCode() {
		int code = 0;
		try {
			if (this.platform.equals("motorola")) {
				String key0 = "";
				try {
					key0 = this.canvas.getKeyName(21).toUpperCase();
				} catch (IllegalArgumentException e) {
				}
				String key1 = "";
				try {
					key1 = this.canvas.getKeyName(-22).toUpperCase();
				} catch (IllegalArgumentException e) {
				}
				String key2 = "";
				try {
					key2 = this.canvas.getKeyName(22).toUpperCase();
				} catch (IllegalArgumentException e) {
				}
				if ((key1.indexOf("SOFT") >= 0) && (key1.indexOf("2") >= 0)) {
					code = -22;
				} else if ((key0.indexOf("SOFT") >= 0) && (key0.indexOf("2") >= 0)) {
					code = -22;
				} else if ((key2.indexOf("SOFT") >= 0) && (key2.indexOf("2") >= 0)) {
					code = 22;
				} else if ((key1.indexOf("SOFT") >= 0) && (key1.indexOf("RIGHT") >= 0)) {
					code = -21;
				} else if ((key0.indexOf("SOFT") >= 0) && (key0.indexOf("RIGHT") >= 0)) {
					code = 22;
				} else if ((key2.indexOf("SOFT") >= 0) && (key2.indexOf("RIGHT") >= 0)) {
					code = -22;
				}
			} else {			
				if (this.platform.equals("nokia")) {
					code = -7;
				} else if (this.platform.equals("samsung")) {
					code = -7;
				} else if (this.platform.equals("siemens")) {
					// Only code -4 is checked; it is accepted when its name has "SOFT" together
					// with "4" or "RIGHT".
					String keyt = this.canvas.getKeyName(-4).toUpperCase();
					if (keyt.indexOf("SOFT") >= 0) {
						if (keyt.indexOf("4") >= 0) {
							code = -4;
						} else if (keyt.indexOf("RIGHT") >= 0) {
							code = -4;
						}
					}
				} else if (this.platform.equals("SE")) {
					code = -7;
				} else if (this.platform.equals("NA")) {
					// Within each name the checks go "2", then "4", then "RIGHT", and the first
					// code that matches any of them wins.
					for (int i = -125; i <= 125; i++) {
						if (i == 0) {
							continue;
						}
						String keyt = this.canvas.getKeyName(i).toUpperCase();
						if (keyt.indexOf("SOFT") >= 0) {
							if (keyt.indexOf("2") >= 0) {
								code = i;
							
								break;
							}
							if (keyt.indexOf("4") >= 0) {
								code = i;

								break;
							}
							if (keyt.indexOf("RIGHT") >= 0) {
								code = i;

								break;
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			return -7;
		}
		// A platform without a found key keeps code 0
		return code;
	}
	
	/**
	 * Map the passed key code into -201 for the left soft key, -202 for the
	 * right soft key or 254 for any other key.
	 * 
	 * @param keyCode
	 *            The LCDUI key code.
	 * @return An internal code representing the platform specific keys.
	 */
	public final int mapKeyCode(final int keyCode) {
		// The left code is compared first, so if both soft key codes are equal the key maps to
		// -201.
		if (keyCode == this.leftKeyCode) {
			return -201;
		} else if (keyCode == this.rightKeyCode) {
			return -202;
		} else {
			return 254;
		}
	}
	
	/**
	 * Get singleton instance of DeviceKeys
	 * @return device keys
	 */
	public static DeviceKeys getInstance() {
		return instance;
	}
}
