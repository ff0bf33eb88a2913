/*
 * Assembles the homepage JSP from an HTML template. changeTmp reads the chosen template from
 * mis2/templates under the application's physical path, line by line, and replaces each {name}
 * marker on a line holding >{name} with the joined lines of components/name.html. For each inlined
 * component that has a matching .css or .js file, it collects a link or script tag. It inserts all
 * css tags, then all js tags, just before </head>, and the result overwrites mis2/homepage.jsp.
 * getTemplateList supplies the selectable template names and returns none unless the
 * MIS2_SYSTEM_MODULE license check passes.
 */
package com.ixbeto.mis2.util;

import com.ixbeto.license.util.LicenseGezUtils;
import com.ixrotor.schedule.utils.PathUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;

public class TemplateUtil {

    /**
     * Build mis2/homepage.jsp from the named template, inlining the components
     * it references and linking their css and js files into the head.
     * @param tempName String
     * @param request HttpServletRequest
     * @throws IOException
     */

    public void changeTmp(String tempName,HttpServletRequest request) throws IOException{
        
        // The caller passes a bare name such as blue, so the file read is templates/blue.html.
        tempName=tempName+".html";
        String tempPath=PathUtils.getAppPhyPath()+"/mis2/templates/"+"/";
        String compPath=PathUtils.getAppPhyPath()+"/mis2/components/"+"/";
        String writePath=PathUtils.getAppPhyPath()+"/mis2/homepage.jsp";
        
        BufferedReader br;
        File file;
        file= new File(tempPath+tempName);
        // Stops when the file is missing or its canonical path leaves the templates directory, and
        // nothing is written; for example ../homepage resolves to mis2/homepage.html and is
        // refused.
        if (!file.exists() || !isInsideDir(new File(tempPath), file))
        {
            System.out.println("File not exist!");
            return;
        }
        br = new BufferedReader(new FileReader(tempPath+tempName));
        String temp = "";
        String compName="";
        String compcontent="";
        
        StringBuffer tempContent =new StringBuffer();
        StringBuffer cssBf=new StringBuffer();
        StringBuffer jsBf=new StringBuffer();
        
        while ((temp=br.readLine())!= null) {
            // Only the first >{ on a line is handled, and the name runs from just after it to the
            // line's first }; for <div>{menu}</div>, >{ is at index 4 and } at 10, giving compName
            // menu.
            if(temp.indexOf(">{")!=-1){
                compName=temp.substring(temp.indexOf(">{")+2,temp.indexOf("}"));
                // A missing component file yields an empty string, so the marker is removed from
                // the line rather than left in place.
                compcontent = readComponent(compPath+compName+".html"+"/",br);
                // Tags are appended once per marker, so a component used on two lines gets its
                // link or script tag twice.
                file= new File(compPath+compName+".css"+"/");
                if (file.exists())
                {
                    cssBf.append("<link href='components/"+compName+".css' rel='stylesheet' type='text/css'>");
                    cssBf.append("\r\n");
                } 
                file= new File(compPath+compName+".js"+"/");
                if (file.exists())
                {
                    jsBf.append("<script src='components/"+compName+".js'></script>");
                    jsBf.append("\r\n");
                }
                // The pattern escapes { so it is not read as a regex quantifier, and
                // quoteReplacement keeps any $ or \ in the component text literal; every {name} on
                // this line is replaced.
                temp = temp.replaceAll("\\{"+compName+"}", Matcher.quoteReplacement(compcontent));
            }
            tempContent.append(temp);
            tempContent.append("\r\n");
        }
        
        String temcon=tempContent.toString();
        String temStyle=cssBf.toString()+jsBf.toString();
        // The template must contain </head>: indexOf then returns -1 and insert throws before
        // homepage.jsp is opened, so the previous page stays as it was.
        tempContent.insert(temcon.indexOf("</head>"),temStyle);
        // FileWriter truncates any existing homepage.jsp before the new content is written.
        BufferedWriter bw = new BufferedWriter(new FileWriter(writePath));
        bw.write(tempContent.toString());
        bw.flush();
        br.close();
        bw.close();
    }
    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first; the added
     * trailing separator stops a sibling such as templates2 from passing as inside templates.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }
    /**
     * Get component content
     * @param filePath String
     * @param br BufferedReader
     * @return String
     * @throws IOException
     */

    private String readComponent(String filePath,BufferedReader br)
                                       throws IOException {
        StringBuffer compContent =new StringBuffer();
        File file;
        file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        br = new BufferedReader(new FileReader(filePath));
        String temp = "";
        // Lines are appended without separators, so a multi-line component ends up as a single
        // line in the page.
        while ( (temp=br.readLine()) != null) {
            compContent.append(temp);
        }
        br.close();
        return compContent.toString();
    }
    
    public List getTemplateList(HttpServletRequest request){
      String saveLocation = PathUtils.getAppPhyPath() + "/mis2/templates";
      List templateList=new ArrayList();
      // Without the MIS2_SYSTEM_MODULE license an empty list is returned and the directory is
      // never read.
      if (!LicenseGezUtils.isInLicense("MIS2_SYSTEM_MODULE")) {
          return templateList;
  }
      
      String compPath=PathUtils.getAppPhyPath()+"/mis2/templates/";
      File dir = new File(compPath);
      // list() gives null when the directory is missing or unreadable, which leaves the list
      // empty.
      String[] children = dir.list();
      if (children != null) {
      for (int i = 0; i < children.length; i++) {
          // Get filename of file or directory
          if(children[i].indexOf(".html")!=-1){
              // Any entry containing .html counts, and its name is cut at the first dot, so
              // home.v2.html is listed as home.
              String name=children[i].substring(0,children[i].indexOf("."));
              templateList.add(name);
          }
      }
  }
      return templateList;
  }
    public static void main(String[] args) throws IOException{
        TemplateUtil tu=new TemplateUtil();
    }
}
