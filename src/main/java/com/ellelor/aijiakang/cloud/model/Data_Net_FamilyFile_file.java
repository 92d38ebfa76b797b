package com.ellelor.aijiakang.cloud.model;

/**
 * One entry of Data_Net_FamilyFile_returnValue.filesData. No caller reads an entry's fields, so the bean holds none.
 */
public class Data_Net_FamilyFile_file {
}
