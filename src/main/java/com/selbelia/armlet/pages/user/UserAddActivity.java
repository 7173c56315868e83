package com.selbelia.armlet.pages.user;

import com.selbelia.armlet.pages.family.FamilyAddActivity;

/**
 * Adding a family member, under the name the member list starts it by.
 */
public class UserAddActivity extends FamilyAddActivity {
}
