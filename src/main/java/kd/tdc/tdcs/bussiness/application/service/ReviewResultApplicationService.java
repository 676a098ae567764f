/*
 * Application layer for talent review results: queries delegate to a new ReviewResultDomainService
 * per call, and generateReviewResultData writes new and changed results as one transaction. The
 * write reads the existing stored results first, then inserts and updates against that same
 * snapshot, rolling both back if either step fails.
 */
package kd.tdc.tdcs.bussiness.application.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.tdc.tdcs.bussiness.domain.reviewresult.service.ReviewResultDomainService;

/**
 * 评审结果应用服务
 */

public class ReviewResultApplicationService {
    private static final Log logger = LogFactory.getLog(ReviewResultApplicationService.class);
    /**
     * 根据员工ID查询任务历史的评审结果
     * 
     * @param employeeId 
     *            员工ID
     * @return 评审结果
     */
    public DynamicObject[] listReviewResult(Long employeeId) {
        ReviewResultDomainService reviewResultDomainService = new ReviewResultDomainService();
        logger.info("ReviewResultApplicationService.listReviewResult params: employeeId = {}", employeeId);
        return reviewResultDomainService.queryReviewResultByEmployeeId(employeeId);
    }

    /**
     * 根据员工ID、任务完成时间查询任务历史的评审结果
     * 
     * @param employeeId 
     *            员工ID
     * @param actFinishDate 
     *            任务完成时间
     * @return 评审结果
     */
    public DynamicObject[] listReviewResult(Long employeeId, Date actFinishDate) {
        ReviewResultDomainService reviewResultDomainService = new ReviewResultDomainService();
        logger.info("ReviewResultApplicationService.queryReviewResultByTalentFileId params: employeeIds = {}, actFinishDate = {}", employeeId, actFinishDate);
        return reviewResultDomainService.queryReviewResultByEmployeeId(employeeId, actFinishDate);
    }

    /**
     * 生成评审结果数据
     * 
     * @param talentReviewData 
     *            人才评审数据列表
     */
    public void generateReviewResultData(List<Map<String, Object>> talentReviewData) {
        ReviewResultDomainService reviewResultDomainService = new ReviewResultDomainService();
        // Existing rows are read before the transaction is obtained and passed unchanged to both
        // add and update, so the update works from the state before the inserts.
        DynamicObject[] reviewResultDBData = reviewResultDomainService.queryReviewResultDBData(talentReviewData);
        // Obtains a transaction handle named after this method; it is closed in the finally block
        // on every path.
        TXHandle txhandle = TX.required("ReviewResultApplicationService.generateReviewResultData");
        try {
            reviewResultDomainService.addNewReviewResult(talentReviewData, reviewResultDBData);
            reviewResultDomainService.updateReviewResult(talentReviewData, reviewResultDBData);
        } catch (Exception e) {
            logger.error("ReviewResultApplicationService generateReviewResultData error.", e);
            // Marking rollback before close discards the inserts when the update fails, so partial
            // results are not kept.
            txhandle.markRollback();
            // Callers receive a KDBizException carrying only the message; the stack trace is kept
            // only in the error log above.
            throw new KDBizException(e.getMessage());
        } finally {
            txhandle.close();
        }
    }

    /**
     * 获取评审结果中设置了默认地图的最新评审结果
     * 
     * @param adminOrgIds 
     *            行政组织ID
     * @param activityId 
     *            人才盘点活动ID
     * @return 评审结果
     */
    public DynamicObject queryDefaultMapLatestReviewResult(List<Long> adminOrgIds, Long activityId) {
        ReviewResultDomainService reviewResultDomainService = new ReviewResultDomainService();
        return reviewResultDomainService.queryDefaultMapLatestReviewResult(adminOrgIds, activityId);
    }

    /**
     * 获取人才盘点活动下的评审结果
     * 
     * @param adminOrgIds 
     *            行政组织ID
     * @param activityId 
     *            人才盘点活动ID
     * @param mapKey 
     *            地图编码
     * @return 人才评审结果
     */
    public DynamicObject[] queryReviewResults(List<Long> adminOrgIds, Long activityId, String mapKey) {
        ReviewResultDomainService reviewResultDomainService = new ReviewResultDomainService();
        // Filtering by org ids, activity and map key happens inside the domain service; this
        // method adds no checks of its own.
        return reviewResultDomainService.queryReviewResults(adminOrgIds, activityId, mapKey);
    }
}
