/*
 * Wraps a list of Talk entries that each hold only a name. Talk is a static nested class, so it
 * can be built without a Talks instance, either empty or with its name.
 */
package com.fenvitec.shantu.data;

import java.io.Serializable;
import java.util.List;

public class Talks implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Talk> talks;

    public static class Talk implements Serializable{

        private static final long serialVersionUID = -3817495558974698379L;
        
        public String talkname;
        public Talk(String talkname) {
            super();
            this.talkname = talkname;
        }
        public Talk() {
            super();
        }
        
         
    }
    
    
}
