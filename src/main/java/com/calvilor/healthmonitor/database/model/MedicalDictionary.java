/*
 * Names the tMedicalDictionary table but declares no fields or Column annotations.
 */
package com.calvilor.healthmonitor.database.model;

import com.calvilor.healthmonitor.database.Table;

@Table(name = "tMedicalDictionary")
public class MedicalDictionary{
}
