/*
 * Servlet filter that takes the last segment of each request URI and, when it names one of a fixed
 * set of Flex, config, JSON, script or jQuery files, forwards the request to the directory that
 * file belongs to. A static block builds and sorts the name lists, init reads the remote_endpoint
 * parameter, and doFilter checks the lists in a fixed order, so the first list holding the name
 * picks the target. A request whose URI already contains the target path, or whose name is in no
 * list, goes on down the filter chain unchanged. The name "amf" is handled apart: it passes on
 * only when the URI contains the configured conf_pathRoot, and otherwise it is forwarded to
 * remote_endpoint.
 */
package com.ixrotor.swfdispather;

import com.ixbeto.mis2.util.ReadConfInfo;
import com.ixrotor.flexdesigner.AMFContext;
import com.ixrotor.utils.NGRPathUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SWFFileDispatherFilter implements Filter {

	/**
	 * The name lists are shared by all requests; they are sorted once when the class is loaded,
	 * and doFilter only reads them.
	 */
	private static String[] swfFileNames = null;
	private static String[] swzFileNames = null;
	private static String[] configFileNames = null;
	/**
	 * Each path below is a context-relative directory paired with the name array after it; the
	 * forward target is the path plus the file name.
	 */
	private static String commonQueryPath = "/mis2/commonQuery/";
	private static String[] commonQuerySwfNames = null;
	private static String flexDesignerPath = "/mis2/flexdesigner/designer/";
	private static String[] designerSwfNames = null;
	private static String dataManagerPath = "/mis2/dataManager/";
	private static String[] dataManagerSwfNames = null;
	private static String combineReportPath = "/mis2/combineReport/";
	private static String[] combineReportSwfNames = null;
	private static String datasetDesignPath = "/mis2/dataManager/datasetDesign/";
	private static String[] datasetDesignSwfNames = null;
	private static String commonQueryConfigPath = "/mis2/commonQuery/config/";
	private static String[] commonQueryConfigFileNames = null;
	private static String configPath = "/mis2/config/";
	private static String[] configJsonFileNames = null;
	/**
	 * Set per filter instance by init and read only when an "amf" request does not contain
	 * conf_pathRoot.
	 */
	protected String remote_endpoint = null;
	
	// jsPaths[i] is the directory of jsFileNames[i]
	private static String[] jsPaths = null;
	/**
	 * Must keep the same length and order as jsPaths, since a name's index picks its directory; if
	 * a name appeared twice, indexOf would always use the first path.
	 */
	private static String[] jsFileNames = null;
	private static String[] jqueryFileNames = null;
	static {
		// Besides .swf files this list also holds a .swc, two .js names and the bare name "amf",
		// which doFilter treats differently from the rest.
		swfFileNames = new String[] {
				"advancedgrids_4.5.1.21328.swf",
				"charts_4.5.1.21328.swf",
				"framework_4.0.0.10485.swf",
				"framework_4.5.1.21328.swf",
				"mx_4.5.1.21328.swf",
				"osmf_1.0.0.16316.swf",
				"rpc_4.0.0.10485.swf",
				"rpc_4.5.1.21328.swf",
				"spark_4.0.0.10485.swf",
				"spark_4.5.1.21328.swf",
				"sparkskins_4.5.1.21328.swf",
				"textLayout_2.0.0.232.swf",
				"textLayout_4.0.0.10485.swf",
				"Oo0o00oo00o0.swf",
				"rqlibflex.swc",
				
				"NewDataSetModuleDoc.swf",
				"playerProductInstall.swf",
				"swfobject.js",
				
				"json2.js",
				"amf"};
		// Matches are forwarded to "/swz/" plus the name.
		swzFileNames = new String[]{"sparkskins_4.5.1.21328.swz",
				"spark_dmv_4.5.1.21328.swz",
				"framework_4.5.1.21328.swz",
				"textLayout_2.0.0.232.swz",
				"rpc_4.5.1.21328.swz",
				"spark_4.5.1.21328.swz",
				"osmf_1.0.0.16316.swz",
				"mx_4.5.1.21328.swz",
				"charts_4.5.1.21328.swz",
				"advancedgrids_4.5.1.21328.swz"};
		// Matches are forwarded to the "config/" folder under NGRPathUtils.getSWFPath().
		configFileNames = new String[]{
				//desinger
				"fontSizeConfig.xml",
				"PropertiesDefine_sample.xml",
				"constantConfig.xml",
				"formatMoneyConfig.xml",
				"numFormat.xml",
				"shortcutConfig.xml",
				"lineStyleConfig.xml",
				"formatDataConfig.xml",
				"formatDatetimeConfig.xml",
				"formatDateConfig.xml",
				"lineWeightConfig.xml",
				"lineTypeConfig.xml",
				"topHeaderMenu.xml",
				"formatTimeConfig.xml",
				"formatFractionConfig.xml",
				"freedomConfig.xml",
				"formatScienceConfig.xml",
				"leftHeaderMenu.xml",
				"contextMenu.xml",
				//swfchart
				"graphLegend.xml",
				"colorConfig.xml",
				"fontNameConfig.xml",
				"reportPropConfig.xml"};
		commonQuerySwfNames = new String[]{
				"SimpleQueryPanel.swf",
				"CommonQueryModuleDoc.swf",
				"InputDateApp.swf",
				"NewDataSetCommonQuery.swf",
				"CommonQueryPanel.swf"
				};
		designerSwfNames = new String[]{
				"DateSliderApp.swf",
				"MacroConf.swf"
				};
		dataManagerSwfNames = new String[]{
				"ChooseMainTable.swf"
				};
		combineReportSwfNames = new String[]{
				"assembledReport.swf"
				};
		datasetDesignSwfNames = new String[]{
				"DSMNewDataSet.swf"
		        };
		commonQueryConfigFileNames = new String[]{
		         "FilterDefine_data.json",
		         "FilterDefine_data_sample.json"
			      };
		configJsonFileNames = new String[]{
				"GraphMapDefine.json",
				"GraphPreviewData.json",
				"GraphStyleDefine.json",
				"GraphTypeDefine.json",
				"PropertiesDefine_3Dbar.json",
				"PropertiesDefine_3Dline.json",
				"PropertiesDefine_angularGauge.json",
				"PropertiesDefine_area.json",
				"PropertiesDefine_area3D.json",
				"PropertiesDefine_areaFlash2D.json",
				"PropertiesDefine_bar.json",
				"PropertiesDefine_bar3D.json",
				"PropertiesDefine_bar3Dclust.json",
				"PropertiesDefine_bar3Dpiled.json",
				"PropertiesDefine_barFlash2D.json",
				"PropertiesDefine_barPiled.json",
				"PropertiesDefine_bfstzdFlash3D.json",
				"PropertiesDefine_col.json",
				"PropertiesDefine_col3D.json",
				"PropertiesDefine_col3Dcluster.json",
				"PropertiesDefine_col3Dpiled.json",
				"PropertiesDefine_colFlash2D.json",
				"PropertiesDefine_colFlash3D.json",
				"PropertiesDefine_colLine.json",
				"PropertiesDefine_collineFlash2D.json",
				"PropertiesDefine_collineFlash3D.json",
				"PropertiesDefine_colPiled.json",
				"PropertiesDefine_colPiledPercent.json",
				"PropertiesDefine_colStackedMSeryFlash2D.json",
				"PropertiesDefine_colStackedMSeryLineFlash2D.json",
				"PropertiesDefine_dashboard.json",
				"PropertiesDefine_dot.json",
				"PropertiesDefine_doughnutFlash2D.json",
				"PropertiesDefine_doughnutFlash3D.json",
				"PropertiesDefine_flashMap.json",
				"PropertiesDefine_gongzi.json",
				"PropertiesDefine_line.json",
				"PropertiesDefine_line3D.json",
				"PropertiesDefine_lineDYFlash2D.json",
				"PropertiesDefine_lineFlash2D.json",
				"PropertiesDefine_lineSMFlash2D.json",
				"PropertiesDefine_marimekko.json",
				"PropertiesDefine_mileStone.json",
				"PropertiesDefine_msareaFlash2D.json",
				"PropertiesDefine_msbarFlash2D.json",
				"PropertiesDefine_msbarFlash3D.json",
				"PropertiesDefine_mscolFlash2D.json",
				"PropertiesDefine_mscolFlash3D.json",
				"PropertiesDefine_mslineFlash2D.json",
				"PropertiesDefine_msstareaFlash2D.json",
				"PropertiesDefine_msstcolFlash2D.json",
				"PropertiesDefine_pie.json",
				"PropertiesDefine_pie3D.json",
				"PropertiesDefine_pieFlash2D.json",
				"PropertiesDefine_pieFlash3D.json",
				"PropertiesDefine_radar.json",
				"PropertiesDefine_range.json",
				"PropertiesDefine_scatterFlash2D.json",
				"PropertiesDefine_ScrollColumn2D.json",
				"PropertiesDefine_StackedColumnLineFlash2D.json",
				"PropertiesDefine_stbarFlash2D.json",
				"PropertiesDefine_stbarFlash3D.json",
				"PropertiesDefine_stcolFlash2D.json",
				"PropertiesDefine_stcolFlash3D.json",
				"PropertiesDefine_timeState.json",
				"PropertiesDefine_timeTrend.json",
				"PropertiesGroupDefine_area.json",
				"PropertiesGroupDefine_bar.json",
				"PropertiesGroupDefine_col.json",
				"PropertiesGroupDefine_colLine.json",
				"PropertiesGroupDefine_dashboard.json",
				"PropertiesGroupDefine_dot.json",
				"PropertiesGroupDefine_gongzi.json",
				"PropertiesGroupDefine_line.json",
				"PropertiesGroupDefine_mileStone.json",
				"PropertiesGroupDefine_pie.json",
				"PropertiesGroupDefine_radar.json",
				"PropertiesGroupDefine_range.json",
				"PropertiesGroupDefine_timeState.json",
				"PropertiesGroupDefine_timeTrend.json"
};
		jsPaths = new String[]{
				"/mis2/gezComponents/eds/",
				"/mis2/dataManager/js/",
				"/mis2/dataManager/js/",
				"/mis2/dataManager/js/",
				"/mis2/dataManager/js/",
				"/mis2/dataManager/js/",
				"/mis2/dataManager/js/",
				"/mis2/gezComponents/flodExpandjs/",
				"/mis2/managefunction/resmanager/",
				"/mis2/",
				"/mis2/gezComponents/",
				"/mis2/gezComponents/eds/",
				"/mis2/gezComponents/jquery/jquerytreeview/js/resTree/"};
		jsFileNames = new String[]{
				"table_manager.js",
				"wait.js",
				"aliasUtils.js",
				"aliasManager.js",
				"selectDataSource.js",
				"userDataSource.js",
				"getDataSourceHtml.js",
				"flodExpand.js",
				"givePrivDicTop.jsp",
				"showNotInMsg.jsp",
				"Base64.js",
				"tree2.js",
				"jquery.treeview.js"};
		// All three names are served by the one file "/mis2/gezComponents/jquery/jquery.js",
		// whatever version the request names.
		jqueryFileNames = new String[]{
				"jquery-1.4.2.min.js",
				"jquery.js",
		         "jquery-1.5.1.js"
		         };
		// Binary search in doFilter requires sorted arrays, so every list searched with it is
		// sorted once here, before any request reads it. jsFileNames is left out on purpose.
		Arrays.sort(swfFileNames);
		Arrays.sort(swzFileNames);
		Arrays.sort(configFileNames);
		Arrays.sort(commonQuerySwfNames);
		Arrays.sort(designerSwfNames);
		Arrays.sort(dataManagerSwfNames);
		Arrays.sort(combineReportSwfNames);
		Arrays.sort(datasetDesignSwfNames);
		Arrays.sort(commonQueryConfigFileNames);
		Arrays.sort(configJsonFileNames);
		Arrays.sort(jqueryFileNames);
	}

	/**
	 * The static lists live as long as the class, so there is nothing to release.
	 */
	@Override
	public void destroy() {
	}

	// Forwards a request for a known resource file to its real location unless it already points there
	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc)
			throws IOException, ServletException {

		HttpServletRequest hsr = (HttpServletRequest) req;

		String reqURI = hsr.getRequestURI();

		// Takes the text after the last slash, e.g. "/app/x/charts_4.5.1.21328.swf" gives
		// "charts_4.5.1.21328.swf"; a URI ending in "/" gives "", which is in no list, so the
		// request passes through.
		String filename = reqURI.substring(reqURI.lastIndexOf("/")+1);
		
		// Stays true unless a branch forwards, so unmatched names reach the chain, and a forwarded
		// request is not also passed down the chain.
		boolean goon = true;
		
		int searchIndex = -1;
		
		// binarySearch returns a non-negative index only when the name is present; the else-if
		// order means a name found here is never checked against later lists.
		if(Arrays.binarySearch(swfFileNames, filename) >= 0){
			if ("amf".equals(filename)) { 
				// getPropery must return non-null here, because indexOf(null) would throw
				// NullPointerException.
				String path = ReadConfInfo.getPropery("conf_pathRoot");
				AMFContext.setCurrentContext((HttpServletRequest) req, (HttpServletResponse) res);
				// A URI that already contains conf_pathRoot is handled by the rest of the chain;
				// any other "amf" request goes to the configured remote_endpoint.
				if (reqURI!=null&&reqURI.indexOf(path)!=-1){
					goon = true;
				}else{
					goon = false;
					req.getRequestDispatcher(remote_endpoint).forward(req, res);
				}
			}else {
				// A substring test, so a context prefix is allowed: any URI containing the target
				// path continues, and if this filter also runs on the forwarded request, that
				// request passes instead of being forwarded again.
				if(reqURI.indexOf(NGRPathUtils.getSWFPath() + filename) == -1){
					goon = false;
					req.getRequestDispatcher(NGRPathUtils.getSWFPath() + filename).forward(req,res);
				}
			}
		}else if(Arrays.binarySearch(swzFileNames, filename) >= 0) {
			// Example: "/app/a/mx_4.5.1.21328.swz" does not contain "/swz/mx_4.5.1.21328.swz", so
			// it is forwarded there.
			if(reqURI.indexOf("/swz/" + filename) == -1){
				goon = false;
				req.getRequestDispatcher("/swz/" + filename).forward(req,res);
			}
		}else if(Arrays.binarySearch(configFileNames, filename) >= 0) {
			if(reqURI.indexOf(NGRPathUtils.getSWFPath() + "config/" + filename) == -1){
				goon = false;
				req.getRequestDispatcher( NGRPathUtils.getSWFPath() +  "config/" + filename).forward(req,res);
			}
		}else if(Arrays.binarySearch(commonQuerySwfNames, filename) >= 0) {
			// Example: "/ctx/mis2/commonQuery/SimpleQueryPanel.swf" contains the target and
			// continues, while "/ctx/other/SimpleQueryPanel.swf" is forwarded to
			// "/mis2/commonQuery/SimpleQueryPanel.swf".
			if(reqURI.indexOf(commonQueryPath+ filename) ==-1) {
				goon=false;
				req.getRequestDispatcher(commonQueryPath +filename).forward(req, res);
			}
		}else if(Arrays.binarySearch(designerSwfNames, filename) >= 0) {
			if(reqURI.indexOf(flexDesignerPath+ filename) ==-1) {
				goon=false;
				req.getRequestDispatcher(flexDesignerPath +filename).forward(req, res);
			}
		}else if(Arrays.binarySearch(dataManagerSwfNames, filename) >= 0) {
			if(reqURI.indexOf(dataManagerPath+ filename) ==-1) {
				goon=false;
				req.getRequestDispatcher(dataManagerPath +filename).forward(req, res);
			}
		}else if(Arrays.binarySearch(combineReportSwfNames, filename)>=0) {
			if(reqURI.indexOf(combineReportPath+ filename)==-1) {
				goon=false;
				req.getRequestDispatcher(combineReportPath +filename).forward(req, res);
			}
		}else if(Arrays.binarySearch(datasetDesignSwfNames, filename)>=0) {
			if(reqURI.indexOf(datasetDesignPath+ filename)==-1) {
				goon=false;
				req.getRequestDispatcher(datasetDesignPath +filename).forward(req, res);
			}
		}else if(Arrays.binarySearch(commonQueryConfigFileNames, filename)>=0) {
			if(reqURI.indexOf(commonQueryConfigPath+ filename)==-1) {
				goon=false;
				req.getRequestDispatcher(commonQueryConfigPath +filename).forward(req, res);
			}
		}else if(Arrays.binarySearch(configJsonFileNames, filename)>=0) {
			if(reqURI.indexOf(configPath+ filename)==-1) {
				goon=false;
				req.getRequestDispatcher(configPath +filename).forward(req, res);
			}
		}else if((searchIndex = Arrays.asList(jsFileNames).indexOf(filename)) >= 0){
			// The directory comes from the same index, e.g. "flodExpand.js" maps to
			// "/mis2/gezComponents/flodExpandjs/flodExpand.js".
			if(reqURI.indexOf(jsPaths[searchIndex]+ filename) ==-1) {
				goon=false;
				req.getRequestDispatcher(jsPaths[searchIndex] +filename).forward(req, res);
			}
		}else if((searchIndex = Arrays.binarySearch(jqueryFileNames, filename)) >= 0){
			// The test is for jquery.js only, so a request for "jquery-1.5.1.js" is forwarded even
			// when it already sits in the jquery folder, while
			// "/mis2/gezComponents/jquery/jquery.js" itself passes through.
			if(reqURI.indexOf("/mis2/gezComponents/jquery/jquery.js") ==-1) {
				goon=false;
				req.getRequestDispatcher("/mis2/gezComponents/jquery/jquery.js").forward(req, res);
			}
		}
		
		if(goon){
			fc.doFilter(req, res);
		}
	}

	/**
	 * The container calls init before any doFilter, so remote_endpoint is set before requests
	 * arrive; it stays null if the parameter is absent.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		remote_endpoint = filterConfig.getInitParameter("remote_endpoint");
	}
	
	private static List<String> filterList = new ArrayList<String>(); 
}
