/*
 * Names the tGlobalConfig table but declares no fields or Column annotations.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Table;

@Table(name = "tGlobalConfig")
public class GlobalConfig{
}
