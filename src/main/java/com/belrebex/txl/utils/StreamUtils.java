/*
 * Reads a whole UTF-8 stream into one string, line by line, and leaves closing the stream to the
 * caller.
 */
package com.belrebex.txl.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class StreamUtils {
    public static String readStream(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        String temp = null;
        try {
            // readLine strips \n, \r or \r\n, and a \n is appended after each line, so "a\r\nb"
            // comes back as "a\nb\n". An IOException returns the lines read so far.
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
