/*
 * Contact inside an address-book group, holding a GUID and a name.
 */
package com.quaralia.mobileoa.model;

/**
 * 我的通讯录分组中的联系人
 */
public class MOAMyAddressBookModel {
    public String ObjectGuid;
    public String ObjectName;
}
