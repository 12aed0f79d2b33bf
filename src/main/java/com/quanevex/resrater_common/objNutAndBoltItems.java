/*
 * Declares no members; it only implements the myConst interface.
 */
package com.quanevex.resrater_common;

public class objNutAndBoltItems implements myConst {
}
