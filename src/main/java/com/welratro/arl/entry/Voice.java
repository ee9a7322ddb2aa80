/*
 * Mirrors a nested shape in which each ws entry holds a cw list and each cw element exposes its
 * string w through getWord.
 */
package com.welratro.arl.entry;

import java.util.ArrayList;

public class Voice {

    public ArrayList<WSBean> ws ;

    public class WSBean{

      public ArrayList<CWBean> cw;

        public ArrayList<CWBean> getCandidates() {
            return cw;
        }
    }

    public class CWBean{

        public String w ;

        public String getWord() {
            return w;
        }
    }

}
