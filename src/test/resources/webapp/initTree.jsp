<%@ taglib uri="/mis2" prefix="mis2" %><mis2:initTree/>
