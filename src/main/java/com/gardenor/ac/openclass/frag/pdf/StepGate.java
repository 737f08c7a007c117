/*
 * Holds three boolean steps that callers set in any order; consumeReady returns true only when all
 * three are set, and clears them in the same call, so each success needs a fresh full round.
 */
package com.gardenor.ac.openclass.frag.pdf;

/*
* 三个步骤全部完成后才放行，放行后自动复位
* */

public class StepGate {
    private boolean stepOne = false;
    private boolean stepTwo = false;
    private boolean stepThree = false;

    public boolean getStepOne() {
        return stepOne;
    }

    public void setStepOne(boolean stepOne) {
        this.stepOne = stepOne;
    }

    public void setStepTwo(boolean stepTwo) {
        this.stepTwo = stepTwo;
    }

    public boolean getStepThree() {
        return stepThree;
    }

    public void setStepThree(boolean stepThree) {
        this.stepThree = stepThree;
    }

    /**
     * 检查是否达到条件,达标后自动重置
     */
    public boolean consumeReady() {
        if (stepOne && stepTwo && stepThree) {
            resetAll();
            return true;
        }
        return false;
    }

    /**
     * 重置所有步骤
     */
    private void resetAll() {
        stepOne = false;
        stepTwo = false;
        stepThree = false;
    }
}
