/*
 * Command-line entry point that performs one action per run, chosen in a fixed order: print the
 * node id, print the version banner, run the license installer reading its answers from standard
 * input, or otherwise start api2015Daemon with the parsed arguments. An earlier option in that
 * order wins, so passing both the node id and version options prints only the node id.
 */
package cdata.jdbc.api;

import ObraZo.LicenseManager;
import ObraZo.CommandLineArgs;
import ObraZo.CommandLineRunner;

import java.io.InputStreamReader;

public class APIDriverMain {

    public APIDriverMain() {
    }

    public static void main(String[] args) {
        try {
            CommandLineArgs commandLineArguments = CommandLineRunner.parse(args);

            if (commandLineArguments.hasOption(CommandLineRunner.NODE_ID)) {
                System.out.println(LicenseManager.LIC_GETNODEID());
                return;
            }

            if (commandLineArguments.hasOption(CommandLineRunner.VERSION)) {
                System.out.println("\r\nAcme JDBC Driver for APIs 2015 (Build: 15.0.5815.0)\r\nCopyright (c) 2015 Acme - All rights reserved.");
                return;
            }

            if (commandLineArguments.hasOption(CommandLineRunner.INSTALL_LICENSE)) {
                api2015LicenseInstaller licenseInstaller = new api2015LicenseInstaller();
                licenseInstaller.setResponseReader(new InputStreamReader(System.in));
                licenseInstaller.install();
                return;
            }

            CommandLineRunner.runDaemon(new api2015Daemon(), commandLineArguments, "Acme JDBC Driver For APIs 2015");
        } catch (Exception e) {
            // Any failure, parsing included, prints only its message and ends the process with
            // status -1.
            System.out.println("Error: " + e.getMessage());
            System.exit(-1);
        }
    }
}
