/*
 * Holds one row of the tKnowledgeArticle table as four String fields, keyed by articleId.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Column;
import com.calvilor.healthmonitor.database.Table;

@Table(name = "tKnowledgeArticle")
public class KnowledgeArticle{
	@Column(primaryKey = true, columnName = "articleId")
	public String articleId;
	@Column(primaryKey = false, columnName = "articleTitle")
	public String articleTitle;
	/**
	 * Body and digest are separate columns, both plain Strings with no length limit declared.
	 */
	@Column(primaryKey = false, columnName = "articleBody")
	public String articleBody;
	@Column(primaryKey = false, columnName = "articleDigest")
	public String articleDigest;
}
