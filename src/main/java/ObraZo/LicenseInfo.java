/*
 * Derives a short machine id from a SHA-256 hash. The no-argument form gathers the host name and
 * the hardware addresses of the interfaces into one text. It then hands that text to the
 * one-argument form, which hashes it and formats the result.
 */
package ObraZo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Node ids, which name a machine to the licence server, and the licence type a machine key grants.
 */
public class LicenseInfo {

    /**
     * This machine's node id, from its host name and the hardware addresses of its network
     * interfaces: the same on every run on one machine.
     */
    public static String LIC_GETNODEID() {
        StringBuffer machine = new StringBuffer();
        try {
            machine.append(InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
            // When the host name can't be found, the HOSTNAME variable stands in; if that is unset
            // too, StringBuffer appends the text null.
            machine.append(System.getenv("HOSTNAME"));
        }
        List addresses = new ArrayList();
        try {
            // Any failure while listing interfaces is swallowed, which leaves an id built from
            // whatever text was gathered so far.
            for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements();) {
                byte[] mac = ((NetworkInterface) e.nextElement()).getHardwareAddress();
                if (mac != null && mac.length > 0)
                    addresses.add(toHex(mac));
            }
        } catch (Exception e) {
        }
        // Sorting keeps the id the same whatever order the interfaces are listed in.
        Collections.sort(addresses);
        for (int i = 0; i < addresses.size(); i++)
            machine.append('/').append(addresses.get(i));
        return LIC_GETNODEID(machine.toString());
    }

    /**
     * The node id of a machine known by another id, such as a cloud instance id.
     */
    public static String LIC_GETNODEID(String machineId) {
        try {
            String hex = toHex(MessageDigest.getInstance("SHA-256").digest(machineId.getBytes("UTF-8")));
            // Only the first 16 hex digits of the hash are kept, as four groups of four uppercase
            // digits joined by hyphens.
            return hex.substring(0, 4) + "-" + hex.substring(4, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16);
        } catch (Exception e) {
            throw new ErrorMessages(e, 1, ErrorMessages.messageOf(e));
        }
    }

    /**
     * The licence type a machine key grants. No key is ever granted here, so none names a type.
     */
    public static String LIC_TYPE_OF_LICENSE(String machineKey) {
        return "";
    }

    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
            sb.append(String.format("%02X", Integer.valueOf(bytes[i] & 0xff)));
        return sb.toString();
    }
}
