/*
 * Gives one shared access point to workflow operations: finding documents for a role, moving a
 * document to the next or previous node, listing neighbour nodes, logging and resource lookup.
 * Every public method hands its arguments, including the caller's DBAccess, straight to one
 * SimpleBPM object. Transaction control therefore stays with the caller.
 */
package com.ixbeto.BPM;

import com.ixbeto.mis2.util.DBAccess;

import java.util.HashMap;
import java.util.List;

public class IxbetoBPM {
		
		/**
		 * Created eagerly when the class loads; the private constructor leaves getInstance as the
		 * only way to obtain it.
		 */
		private static IxbetoBPM instance = new IxbetoBPM();
	    /**
	     * The single delegate shared by all callers of the singleton.
	     */
	    private SimpleBPM simpleBPM = new SimpleBPM();
	    
	    private IxbetoBPM() {
	    }
	    
	    public static IxbetoBPM getInstance(){
	        return instance;
	    }
	    
	    public List getDocID(String RoleID,HashMap datamap,String mode,
	        DBAccess dba) throws Exception{
	        
	        return simpleBPM.getDocID(RoleID,datamap,mode, dba);
	    }
	    
	    public String next(int DocID, String nextNodeID, HashMap datamap,
	        String mode, DBAccess dba) throws Exception{
	        return simpleBPM.next(DocID,nextNodeID,datamap,mode,dba);
	    }
	    
	    public String back(int DocID, String preNodeID, HashMap datamap,
	        String mode, DBAccess dba) throws Exception{
	        return simpleBPM.back(DocID,preNodeID,datamap,mode,dba);
	    }
	    
	    public List searchNextNodes(int DocID, DBAccess dba) throws Exception{
	        return simpleBPM.searchNextNodes(DocID,dba);
	    }
	    
	    public String[] searchPreNodes(int DocID, DBAccess dba) throws Exception{
	        return simpleBPM.searchPreNodes(DocID,dba);
	    }
	    
	    public void log(int id, int type, DBAccess dba) throws Exception{
	        simpleBPM.log(id,type,dba);
	    }
	    /**
	     * Delegates to SimpleBPM.getResIds; the names differ by one letter.
	     */
	    public List getResId(String roleId, DBAccess dba) throws Exception{
	        return simpleBPM.getResIds(roleId, dba);
	    }
}
