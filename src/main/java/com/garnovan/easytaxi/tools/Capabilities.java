/*
 * Four capability constants: VOICE and EL_PAYMENT, each in a DRV and a CLI variant.
 */
package com.garnovan.easytaxi.tools;

public enum Capabilities {

    DRV_VOICE,
    DRV_EL_PAYMENT,

    CLI_VOICE,
    CLI_EL_PAYMENT

}
