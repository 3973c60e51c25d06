// Stand-in of the velo.port starter (vp-starter.jar), which is not rebuilt here: it only prints
// the user name and password it was given after --vp-args and exits.

/**
 * Prints the arguments that follow --vp-args on one line.
 */
public class StarterStandIn {

    public static void main(String[] args) {
        var vpArgs = new StringBuilder();
        boolean afterVpArgs = false;
        for (String arg : args) {
            if (afterVpArgs) {
                vpArgs.append(' ').append(arg);
            }
            afterVpArgs = afterVpArgs || arg.equals("--vp-args");
        }
        System.out.println("velo.port starter stand-in:" + vpArgs);
    }
}
