/*
 * Hands out one DAO per entity class, creating it on the first request and keeping it in a static
 * map for later calls. The lookup key is the entity model class, not the DAO class. Each branch
 * builds the matching table DAO with the context from HealthMonitorApp and that same entity class,
 * so the DAO's reflection and URI follow the entity. An entity type not listed yields null and
 * caches nothing, so each later call for it walks the chain again.
 */
package com.calvilor.healthmonitor.database;

import com.calvilor.healthmonitor.database.model.DataCategory;
import com.calvilor.healthmonitor.database.tables.DataCategoryDao;
import com.calvilor.healthmonitor.database.model.IndexInfo;
import com.calvilor.healthmonitor.database.tables.IndexInfoDao;
import com.calvilor.healthmonitor.database.model.IndexRecord;
import com.calvilor.healthmonitor.database.tables.IndexRecordDao;
import com.calvilor.healthmonitor.database.model.IndexRecordDetail;
import com.calvilor.healthmonitor.database.tables.IndexRecordDetailDao;
import com.calvilor.healthmonitor.database.model.KnowledgeArticle;
import com.calvilor.healthmonitor.database.tables.KnowledgeArticleDao;
import com.calvilor.healthmonitor.database.model.KnowledgeClass;
import com.calvilor.healthmonitor.database.tables.KnowledgeClassDao;
import com.calvilor.healthmonitor.database.model.MedicalCost;
import com.calvilor.healthmonitor.database.tables.MedicalCostDao;
import com.calvilor.healthmonitor.database.model.MedicalCourse;
import com.calvilor.healthmonitor.database.tables.MedicalCourseDao;
import com.calvilor.healthmonitor.database.model.MedicalDictionary;
import com.calvilor.healthmonitor.database.tables.MedicalDictionaryDao;
import com.calvilor.healthmonitor.database.model.MedicalFile;
import com.calvilor.healthmonitor.database.tables.MedicalFileDao;
import com.calvilor.healthmonitor.database.model.MedicalNotify;
import com.calvilor.healthmonitor.database.tables.MedicalNotifyDao;
import com.calvilor.healthmonitor.database.model.MedicalRecord;
import com.calvilor.healthmonitor.database.tables.MedicalRecordDao;
import com.calvilor.healthmonitor.database.model.MedicalUser;
import com.calvilor.healthmonitor.database.tables.MedicalUserDao;
import com.calvilor.healthmonitor.ui.HealthMonitorApp;

import java.util.HashMap;

public class DaoFactory {

    /**
     * Raw map from entity Class to its BaseContentDao. Entries are only ever added, so each DAO,
     * with its context and resolver, is shared by all callers for the life of the process.
     */
    private static HashMap daoCache = new HashMap();
    
    /** Returns a DAO instance for the given entity type */
    public static BaseContentDao getDao(Class daoType) {
        // A cache hit returns the existing instance; the cast holds because getDao only ever puts
        // BaseContentDao subclasses into the map.
        BaseContentDao dao = (BaseContentDao) daoCache.get(daoType);
        if (dao == null) {
            // Each branch binds its DAO to the same class that selected it; e.g.
            // MedicalCourse.class builds a MedicalCourseDao over MedicalCourse, whose @Table or
            // simple name then gives the URI.
            if (daoType == MedicalCourse.class) {
                dao = new MedicalCourseDao(HealthMonitorApp.getAppContext(), MedicalCourse.class);
                daoCache.put(daoType, dao);
            } else if (daoType == DataCategory.class) {
                dao = new DataCategoryDao(HealthMonitorApp.getAppContext(), DataCategory.class);
                daoCache.put(daoType, dao);
            } else if (daoType == MedicalDictionary.class) {
                dao = new MedicalDictionaryDao(HealthMonitorApp.getAppContext(), MedicalDictionary.class);
                daoCache.put(daoType, dao);
            } else if (daoType == MedicalFile.class) {
                dao = new MedicalFileDao(HealthMonitorApp.getAppContext(), MedicalFile.class);
                daoCache.put(daoType, dao);
            } else if (daoType == MedicalNotify.class) {
                dao = new MedicalNotifyDao(HealthMonitorApp.getAppContext(), MedicalNotify.class);
                daoCache.put(daoType, dao);
            } else if (daoType == MedicalRecord.class) {
                dao = new MedicalRecordDao(HealthMonitorApp.getAppContext(), MedicalRecord.class);
                daoCache.put(daoType, dao);
            } else if (daoType == IndexInfo.class) {
                dao = new IndexInfoDao(HealthMonitorApp.getAppContext(), IndexInfo.class);
                daoCache.put(daoType, dao);
            } else if (daoType == IndexRecord.class) {
                dao = new IndexRecordDao(HealthMonitorApp.getAppContext(), IndexRecord.class);
                daoCache.put(daoType, dao);
            } else if (daoType == MedicalUser.class) {
                dao = new MedicalUserDao(HealthMonitorApp.getAppContext(), MedicalUser.class);
                daoCache.put(daoType, dao);
            } else if (daoType == MedicalCost.class) {
                dao = new MedicalCostDao(HealthMonitorApp.getAppContext(), MedicalCost.class);
                daoCache.put(daoType, dao);
            } else if (daoType == IndexRecordDetail.class) {
                dao = new IndexRecordDetailDao(HealthMonitorApp.getAppContext(), IndexRecordDetail.class);
                daoCache.put(daoType, dao);
            } else if (daoType == KnowledgeClass.class) {
                dao = new KnowledgeClassDao(HealthMonitorApp.getAppContext(), KnowledgeClass.class);
                daoCache.put(daoType, dao);
            } else if (daoType == KnowledgeArticle.class) {
                dao = new KnowledgeArticleDao(HealthMonitorApp.getAppContext(), KnowledgeArticle.class);
                daoCache.put(daoType, dao);
            }
        }
        return dao;
    }
}
