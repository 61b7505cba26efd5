/*
 * Runs a command through Runtime.exec and gathers its standard output into one string.
 */
package com.dravira.earlyaccess.shell;

import android.app.Application;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellUtils {
    public static void init(Application app){

    }

    public static String runCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
            try (BufferedReader s = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                // The output starts with a newline and each line ends with one, so lines "a" and
                // "b" give "\na\nb\n".
                String result = "\n";
                while ((line = s.readLine()) != null) {
                    result += line + "\n";
                }
                return result;
            }
        } catch (IOException e) {
            // On an IOException the stack trace is printed and the command text itself is returned
            // below.
            e.printStackTrace();
        } finally {
            if (process != null) {
                // The process is destroyed in every case, whether reading ended normally or
                // failed.
                process.destroy();
            }
        }
        return command;
    }
}
