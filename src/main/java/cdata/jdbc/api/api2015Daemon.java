/*
 * Settles the daemon's license state before starting it: the inherited licensed flag is set when
 * the runtime key check reports days remaining, otherwise the machine key's license type goes to
 * checkLicense, and the base daemon starts in both cases.
 */
package cdata.jdbc.api;

import ObraZo.LicenseManager;
import ObraZo.DaemonBase;
import ObraZo.LicenseInfo;

public class api2015Daemon extends DaemonBase {

    public api2015Daemon() {
    }

    @Override
    public void start(String machineID) throws Exception {
        int daysRemaining[] = new int[1];
        // No key string is passed here, whereas APIConnection passes its connection's "rtk"
        // property.
        LicenseManager.checkRuntimeKey(12, getClass(), (String)null, daysRemaining);
        
        String licenseType = LicenseInfo.LIC_TYPE_OF_LICENSE(LicenseManager.GetMachineKey());
        if (daysRemaining[0] > 0)
            licensed = true;  
        else
            checkLicense(licenseType, "Acme JDBC Driver For APIs 2015");

        super.start(machineID);
    }

}
