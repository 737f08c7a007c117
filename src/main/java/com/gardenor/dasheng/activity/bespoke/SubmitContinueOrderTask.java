package com.gardenor.dasheng.activity.bespoke;

/**
 * Books the further times ticked on SuccessReserveActivity (selTime, comma-separated) with the
 * same teacher, textbook, day and class method as the lesson just booked.
 */
class SubmitContinueOrderTask extends SubmitOrderTask {

	SubmitContinueOrderTask(SuccessReserveActivity a) {
		super(a, "", a.selTeaID, a.oneJCID, a.secJCID, a.thirJCID, a.selDate, a.selTime, a.ykType, a.strQQ,
				a.strSkype);
	}
}
