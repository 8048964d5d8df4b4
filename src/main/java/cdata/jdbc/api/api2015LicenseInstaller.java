/*
 * Collects a name, an email address and a product key from whoever is at the console, then prints
 * the node id and sends all three to LicenseManager.requestLicense. Every answer comes from the
 * reader passed to setResponseReader, so that setter has to run before install.
 */
package cdata.jdbc.api;

import ObraZo.LicenseManager;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * Asks for what the licence server needs to grant a licence, then asks the server.
 */
public class api2015LicenseInstaller {

    private BufferedReader responseReader;

    /**
     * Wraps the reader so that prompt can read one whole line for each question; install throws
     * NullPointerException if this was never called.
     */
    public void setResponseReader(Reader reader) {
        this.responseReader = new BufferedReader(reader);
    }

    public void install() throws Exception {
        Hashtable fields = new Hashtable();
        fields.put("name", prompt("Name: "));
        fields.put("email", prompt("Email: "));
        fields.put("serial", prompt("Product key (serial number): "));
        System.out.println("Requesting a license for node " + LicenseManager.LIC_GETNODEID() + "...");
        LicenseManager.requestLicense(12, fields);
    }

    private String prompt(String question) throws Exception {
        // The question is printed with no newline, so flushing makes it appear before readLine
        // blocks.
        System.out.print(question);
        System.out.flush();
        String answer = responseReader.readLine();
        // A null line means the input ended, which aborts the request; for example "Name: " is
        // reported as "Name:".
        if (answer == null)
            throw new Exception("No answer to \"" + question.trim() + "\": the license request was cancelled.");
        return answer.trim();
    }
}
