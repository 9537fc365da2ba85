package blink.apps.lds_temples;

/**
 * Static Config Class
 *
 */
public class Config {
	/** Edit this between the free and GoPro versions **/
	public static final boolean PRO = false;
	
	/** Whether to show the other app options **/
	public static final boolean SHOW_OTHER_APPS = false;
	
	public static final String PACKAGE = "blink.apps.lds_temples";
	
	/** Package of the GoPro version **/
	public static final String PRO_PACKAGE = PACKAGE+"_pros";
	
	public static final String SING_ALONG_PACKAGE = "blink.apps.singalong";
	
	
	/** Maximum number of closest temples to display **/
	public static final Integer NUM_CLOSE_TEMPLES = PRO ? -1 : 40; 
		
}
