/*
 * Stand-in for Cricket Audio's Bank: a bank is a text file of "name milliseconds" lines, each a
 * sound and its length. newBank takes the file's path and gives null when it cannot be read.
 */
package com.crickettechnology.audio;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class Bank {
    final Map<String, Long> lengths = new HashMap<>();

    public static Bank newBank(String path) {
        Bank bank = new Bank();
        try {
            for (String line : Files.readAllLines(Paths.get(path))) {
                String[] f = line.trim().split("\\s+");
                if (f.length == 2) {
                    bank.lengths.put(f[0], Long.parseLong(f[1]));
                }
            }
        } catch (IOException e) {
            return null;
        }
        return bank;
    }

    public void destroy() {
        lengths.clear();
    }
}
