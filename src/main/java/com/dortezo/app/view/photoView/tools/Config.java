/*
 * Keeps one process-wide save path, initially "/temp", behind a static setter and getter.
 */
package com.dortezo.app.view.photoView.tools;

public class Config {

    static String savePathString="/temp";
    public static void setSavePath(String s){
        savePathString=s;
    }
    public static String getSavePath(){
        return savePathString;
    }


}
