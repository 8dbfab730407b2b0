package com.lc.ibps.base.framework.request.signature;

import com.lc.ibps.base.framework.model.OperatorParamter;

/**
 * Signs a request: equal calls give equal signs, any differing parameter gives another.
 */
public interface IRequestSignature {

	/**
	 * The implementation signs the parameters in the order given, so reordering them changes the
	 * result.
	 */
	String signature(String secretKey, OperatorParamter... paramters);
}
