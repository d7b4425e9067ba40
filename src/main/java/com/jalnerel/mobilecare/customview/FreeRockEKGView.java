/*
 * A View that draws a moving heartbeat-style trace. Each Graph is a list of baseline, peak and
 * trough points around the vertical centre. Every draw moves scrollOffset right by stepValue and
 * strokes the window of graphInterval pixels that ends at scrollOffset, drawing a flat line where
 * the window leaves the points. start sets the running flag and launches one RefreshThread;
 * drawing happens only while that flag is set. The graph list is shared under its own lock, and
 * only its last element is ever drawn.
 */
package com.jalnerel.mobilecare.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class FreeRockEKGView extends View {

	public static final int LEVEL_LOW = 1;
	public static final int LEVEL_HIGH = 2;
	public static final int GRADIENT_START_COLOR = 0xff111111;
	public static final int GRADIENT_END_COLOR = 0xffefefef;
	public static final int DEFAULT_GRAPH_COLOR = 0xffffffff;
	
	private Random random;
	private Paint paint;
	private int defaultColor = DEFAULT_GRAPH_COLOR;
	AtomicBoolean running;
	private final int defaultSpan = 10;
	int graphSpan = defaultSpan;
	/**
	 * Defaults to 100, ten times graphSpan, and keeps following setGraphSpan until
	 * setGraphInterval fixes it.
	 */
	int graphInterval = graphSpan * 10;
	private long defaultRefreshRate = 10;
	long refreshRate = defaultRefreshRate;
	private int strokeWidth = 5;
	private float defaultStep = 4;
	private float stepValue = defaultStep;

	private final int defaultGap = 20;
	private int segmentGap = defaultGap;
	int viewWidth;
	private int viewHeight;
	private int centerX;
	private int centerY;
	private final long defaultIntervalTime = 1000;
	long graphIntervalTime = defaultIntervalTime;
	private boolean intervalSet;
	
	Handler handler;
	/**
	 * Lock for every read and write of the list. New graphs go in at index 0, and drawing reads
	 * the last one.
	 */
	final ArrayList<Graph> graphs = new ArrayList<Graph>();
	Runnable drawTask = new FrameTask(this);
	float scrollOffset;

	public FreeRockEKGView(Context context) {
		super(context);
		init();
	}

	public FreeRockEKGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FreeRockEKGView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init () {
		random = new Random(System.currentTimeMillis());
		paint = new Paint();
		paint.setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		running = new AtomicBoolean(false);
		handler = new Handler();
		intervalSet = false;
	}
	
	/**
	 * The size is read only while the stored height is still zero or less, so later resizes are
	 * not picked up.
	 */
	private void updateViewSize() {
		if(viewHeight <= 0) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			centerX = viewWidth / 2;
			centerY = viewHeight / 2;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(running.get()) {
			updateViewSize();
			drawGraph(canvas);
		}
	}
	
	private void drawGraph(Canvas canvas) {
		scrollOffset += stepValue;
		Graph graph;
		
		synchronized (graphs) {
			// An empty list gets a LEVEL_LOW graph in the default colour, so there is always
			// something to draw.
			if(graphs.isEmpty()) {
				graphs.add(createGraph(LEVEL_LOW, this.defaultColor));
			}
			graph = graphs.get(graphs.size() - 1);
		}
		
		// A graph built before the view had a height has no points yet, so they are made here.
		if(!graph.generated) {
			generatePoints(graph);
		}
		
		paint.setColor(graph.color);
		
		float startX, endX;
		float[] left = graph.points.get(0);
		startX = left[0];
		float[] right = graph.points.get(graph.points.size() - 1);
		boolean makeupDataLeft = false;
		boolean makeupDataRight = false;
		endX = right[0];
		float width = graphInterval;
		// The window is scrollOffset - graphInterval up to scrollOffset. If it lies wholly before
		// the first point or after the last one, only a flat centre line is drawn.
		if(scrollOffset <= startX || scrollOffset - graphInterval >= endX) {
			drawSegment(canvas, graph, scrollOffset - graphInterval, centerY, scrollOffset, centerY);
			return;
		}
		
		float[] leftP = null;
		float[] rightP = null;
		
		// If the window starts before the first point, a flat lead-in from the window's left edge
		// is added. For example, startX 300, offset 350 and interval 100 put leftP at 250 and
		// width at 50.
		if(scrollOffset - startX < graphInterval) {
			leftP = new float[]{scrollOffset - graphInterval, centerY};
			width -=  startX - (scrollOffset - graphInterval);
			makeupDataLeft = true;
		}
		
		if(endX < scrollOffset) {
			rightP = new float[]{scrollOffset, centerY};
			width -= scrollOffset - endX;
			makeupDataRight = true;
		}
		
		if(!makeupDataLeft) {
			startX = scrollOffset - graphInterval;
		}
		drawGraphPath(canvas, graph, startX, width, leftP, rightP);
	}
	

	/**
	 * Builds one path from the optional flat left point, through the collected points, to the
	 * optional flat right point. The first and last collected points are interpolated to land
	 * exactly on start and start + width. The gradient runs from the path's first to its last
	 * point.
	 */
	private void drawGraphPath(Canvas canvas, Graph graph, float start, float width, float[] leftP, float[] rightP) {
		float ssx = 0;
		float ssy = 0;
		float eex = 0;
		float eey = 0;
		
		Path path = new Path();
		if(leftP != null) {
			ssx = leftP[0];
			ssy = leftP[1];
			path.moveTo(leftP[0], leftP[1]);
		}
		
		ArrayList<float[]> ptCollection = collectPoints(graph, start, width);
		int num = ptCollection.size();
		for(int i=0; i<ptCollection.size(); i++) {
			float[] point = ptCollection.get(i);
			if(i == 0) {
				if(start != point[0]) {
					point = interpolatePoint(point, ptCollection.get(i + 1), start);
				}

				if(leftP == null) {
					ssx = point[0];
					ssy = point[1];
					path.moveTo(ssx, ssy);
				} else {
					path.lineTo(point[0], point[1]);
				}
			} else if(i == num - 1) {
				if(start + width != point[0]) {
					point = interpolatePoint(ptCollection.get(i - 1), point, start + width);
				}
				eex = point[0];
				eey = point[1];
				path.lineTo(eex, eey);
			} else {
				path.lineTo(point[0], point[1]);
			}
		}
		
		if(rightP != null) {
			eex = rightP[0];
			eey = rightP[1];
			path.lineTo(eex, eey);
		}

		LinearGradient gradient = new LinearGradient(ssx, ssy, eex, eey,
				graph.gradientStart, graph.gradientEnd, Shader.TileMode.MIRROR);
		paint.setShader(gradient);
		canvas.drawPath(path, paint);
	}

	/**
	 * Straight-line y at the given x. For example, (0,10) and (10,30) at x 5 give y 20.
	 */
	private float[] interpolatePoint(float[] point1, float[] point2, float start) {
		float x = start;
		float y = point1[1] + (point2[1] - point1[1]) * (x - point1[0]) / (point2[0] - point1[0]);
		return new float[]{x, y};
	}

	/**
	 * Returns the last point before start (unless one sits exactly on start), every point in
	 * [start, start + width), and the first point at or past the end. This gives the caller
	 * neighbours to interpolate both ends. The loop stops at that end point.
	 */
	private ArrayList<float[]> collectPoints(Graph graph, float start,
			float width) {
		ArrayList<float[]> points = new ArrayList<float[]>();

		float[] temp = null;
		for(float[] p : graph.points) {
			if(p[0] < start) {
				temp = p;
			} else if(p[0] == start) {
				points.add(p);
				temp = null;
			} else if(p[0] < start + width) {
				if(temp != null) {
					points.add(temp);
				}
				points.add(p);
				temp = null;
			} else {
				if(temp != null) {
					points.add(temp);
					temp = null;
				}
				points.add(p);
				break;
			}
		}
		return points;
	}

	private void drawSegment(Canvas canvas, Graph graph, float startX, float startY, float endX, float endY) {
		LinearGradient gradient = new LinearGradient(startX, startY, endX, endY,
				graph.gradientStart, graph.gradientEnd, Shader.TileMode.MIRROR);
		paint.setShader(gradient);
		canvas.drawLine(startX, startY, endX, endY, paint);
	}

	public void addDefaultGraph() {
		insertGraph(LEVEL_HIGH, defaultColor, GRADIENT_START_COLOR, GRADIENT_END_COLOR);
	}
	
	public void addGraph(int level) {
		insertGraph(level, defaultColor, GRADIENT_START_COLOR, GRADIENT_END_COLOR);
	}
	
	public void insertGraph(int level, int color, int gradientStart, int gradientEnd) {
		synchronized (this.graphs) {
			// Because drawGraph reads only the last element, a graph inserted here is not the one
			// drawn while older graphs remain.
			graphs.add(0, buildGraph(level, color, gradientStart, gradientEnd));
		}
	}
	
	private Graph createGraph(int level, int color) {
		return buildGraph(level, color, GRADIENT_START_COLOR, GRADIENT_END_COLOR);
	}

	private Graph buildGraph(int level, int color, int gradientStart, int gradientEnd) {
		if(level != LEVEL_LOW && level != LEVEL_HIGH) {
			throw new IllegalArgumentException("unknown graph level");
		}
		Graph graph = new Graph(this);
		graph.color = color;
		graph.level = level;
		graph.gradientStart = gradientStart;
		graph.gradientEnd = gradientEnd;
		// Without a known height this returns early, and drawGraph generates the points later.
		generatePoints(graph);
		return graph;
	}

	/**
	 * Makes segmentCount / 2 beats of four points each. Each beat has a baseline at x, a peak
	 * above at x + span, a trough below at x + 3·span and a baseline at x + 4·span. The beats are
	 * separated by segmentGap, and the whole row is centred on centerX. For example, LOW with span
	 * 10, gap 20 and centerX 540 is 100 px wide, with beats at 490–530 and 550–590.
	 */
	private void generatePoints(Graph graph) {
		if(viewHeight == 0 || graph == null)
			return;
		
		graph.points.clear();
		int segmentCount = 0;
		int startX = 0;
		if(graph.level == LEVEL_LOW) {
			segmentCount = 4;
			startX = centerX - 
					(graphSpan * 2 * segmentCount
							+ segmentGap * (segmentCount / 2 - 1)) / 2;
		} else if(graph.level == LEVEL_HIGH) {
			segmentCount = 8;
			startX = centerX - 
					(graphSpan * 2 * segmentCount
							+ segmentGap * (segmentCount / 2 - 1)) / 2;
		}

		for(int i=0; i<segmentCount/2; i++) {
			float[] p = new float[]{startX, centerY};
			graph.points.add(p);
			p = new float[]{startX + graphSpan, centerY - randomOffset(centerY, graph.level)};
			graph.points.add(p);
			p = new float[]{startX + graphSpan * 3, centerY + randomOffset(centerY, graph.level)};
			graph.points.add(p);
			p = new float[]{startX + graphSpan * 4, centerY};
			graph.points.add(p);
			startX += graphSpan * 4 + segmentGap;
		}
		
		graph.generated = true;
	}

	/**
	 * LOW draws below center/2 and HIGH below center. Both are clamped to [center/8, 7·center/8],
	 * so with centerY 200 every peak is 25 to 175 px from the centre.
	 */
	private float randomOffset(int center, int level) {
		float offset = 0;
		if(level == LEVEL_LOW) {
			offset = (float) random.nextInt(center/2);
		} else if(level == LEVEL_HIGH) {
			offset = (float) random.nextInt(center);
		}
		if(offset < center/8.0f) {
			offset = center/8.0f;
		}
		if(offset > (center * 7) /8.0f) {
			offset = (center * 7)/8.0f;
		}
		return offset;
	}

	public void stop() {
		running.set(false);
	}

	/**
	 * The synchronized check-and-set means repeated calls while running never start a second
	 * thread.
	 */
	public synchronized void start() {
		if (!running.get()) {
			running.set(true);
			new RefreshThread(this).start();
		}
	}

	public void setDefalutGraphColor(int defalutGraphColor) {
		this.defaultColor = defalutGraphColor;
	}

	public void setGraphSpan(int graphSpan) {
		this.graphSpan = graphSpan;
		if(!intervalSet) {
			this.graphInterval = this.graphSpan * 10;
		}
	}
	
	public void setGraphInterval(int graphInterval) {
		intervalSet = true;
		this.graphInterval = graphInterval;
	}

	public void setStrokeWidth(int width) {
		// Changes the paint directly; the strokeWidth field keeps its initial value.
		paint.setStrokeWidth(width);
	}

	public void setRefreshRate(long refreshRate) {
		this.refreshRate = refreshRate;
	}

	public void setStepValue(float stepValue) {
		this.stepValue = stepValue;
	}

	/**
	 * @param time the graphIntervalTime to set
	 */
	public void setGraphIntervalTime(long time) {
		this.graphIntervalTime = time;
	}
	
}
