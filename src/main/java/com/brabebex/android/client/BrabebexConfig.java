/*
 * Saves and restores the single "posSeq" value of MessageData through a Java properties file at
 * Configs.BRABEBEX_DATA_PATH plus Configs.TEMP_FILE. load copies the stored value into the static
 * MessageData.posSeq and returns quietly when the file is missing or unreadable. save writes the
 * current static value back and returns true only when the write completes.
 */
package com.brabebex.android.client;

import com.brabebex.android.tcpclient.util.MessageData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class BrabebexConfig {

    public void load() {
        Properties props = new Properties();
        FileInputStream fis = null;

        try {

            fis = new FileInputStream(Configs.BRABEBEX_DATA_PATH
                    + Configs.TEMP_FILE);
            props.load(fis);
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            try {
                fis.close();
            } catch (Exception ex) {
            }
            return;
        }
        String posSeq;
        posSeq = props.getProperty("posSeq");
        // A file without the key leaves the in-memory posSeq as it was.
        if (posSeq != null) {
            MessageData.posSeq = posSeq;
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
    }

    public boolean save() {
        boolean flag = false;
        Properties props = new Properties();
        props.put("posSeq", MessageData.posSeq);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(Configs.BRABEBEX_DATA_PATH
                    + Configs.TEMP_FILE);
            props.store(fos, "");
        } catch (FileNotFoundException e) {
            return flag;
        } catch (IOException e) {
            try {
                fos.close();
            } catch (Exception ex) {
            }
            return flag;
        }
        // Reached only after store returned without an IOException; a failure to close afterwards
        // is ignored and still counts as success.
        flag = true;

        if (fos != null) {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
        return flag;
    }
}
