/*
 * Defines five public string constants; as compile-time constants, other classes inline their
 * values, so changing one means recompiling those classes.
 */
package kit;

public class Kit
{
    public final static String RESET = "Reset";
    public final static String STOMPER = "Stomper";
    public final static String VIPER = "Viper";
    public final static String CANNIBAL = "Cannibal";
    public final static String THOR = "Thor";
}
