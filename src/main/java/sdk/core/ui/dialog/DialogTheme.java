package sdk.core.ui.dialog;

/** Look of the GDPR dialogs; the provider may set the colour from the online config before a page is built. */
public class DialogTheme {
    /** Colour of buttons and links, "#RGB" or "#RRGGBB". */
    public static String themeColor = "#4159EB";
}
