/*
 * Maps input values or integer indices onto a scaled output range, such as positions along a chart
 * axis. init derives a per-index step from the ranges and logs the resulting endpoints.
 * indexToValue walks that step, and inputToValue maps linearly from the input range to the output
 * range; both multiply by scale. setStep replaces the step used by indexToValue.
 */
package app.axis;

import log.Logger2;

public class AxisScale {
	float minInput;
	float maxInput;
	public float outputStart;
	float outputEnd;
	float scale;
	
	private float baseline = 0;
	private float lowerLimit = 0;
	
	private int count = 0;
	private float first = 0;
	private float last = 0;
	private float margin = 0;
	private float step = 0;
	private float factor = 1.0f;
	
	public AxisScale(float minInput, float maxInput, 
			float outputStart, float outputEnd, float scale){
		init(minInput, maxInput, outputStart, outputEnd, scale);
	}
	
	public void init(float minInput, float maxInput, 
			float outputStart, float outputEnd, float scale){
		this.minInput = minInput;
		this.maxInput = maxInput;
		this.outputStart = outputStart;
		this.outputEnd = outputEnd;
		this.scale = scale;
		
		// step is output per input unit measured from zero, not from minInput; maxInput 10 and
		// outputEnd 100 give 10, and a maxInput of 0 gives an infinite or NaN step.
		step = (this.outputEnd / this.maxInput);;
		// The cast truncates, so a range of 9.7 gives 9. With outputStart 0, step 10, scale 1 and
		// count 10, last is 90; first and last are only logged.
		count = (int)(maxInput - minInput);
		first = outputStart;
		last = outputStart + (count - 1) * step * scale;
		
		Logger2.log("TT", " Axis Init + " + step + "; " + count + "; " + first + "; " + last + "; ");
	}
	
	public float indexToValue(float i){
		return outputStart + i * step * scale;
	}
	
	public float inputToValue(float input){
		// The 0.001 shrinks the divisor slightly: minInput 0, maxInput 10, outputStart 0,
		// outputEnd 100 and scale 1 map input 5 to about 50.005. scale multiplies after
		// outputStart is added.
		return ((input - minInput) / (maxInput - minInput - 0.001f) * (outputEnd - outputStart) + outputStart) * scale;
	}
	
	public void setStep(float value) {
		this.step = value;
	}


}
