package com.app.jingyingba.view.SortModelData;

import com.app.jingyingba.entity.Entity_EduSWorkAttendance;

/**
 * 学分明细的一条：日期、标题、原因、时间、分值，与考勤纪律明细相同
 */
public class SortModelData extends Entity_EduSWorkAttendance {
}
