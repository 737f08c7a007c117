/*
 * Captures finger strokes on a view, draws the stroke in progress, and turns each finished stroke
 * into a network record. In DRAW mode, touch points are collected in view pixels. On lift the
 * stroke is copied, handed to the optional callback, encoded, decoded back into a ShapeFrame
 * marked as sent, posted to the socket handler, and sent when the class state allows. In ERASER
 * mode, lifting instead removes the last shape on the page named by AppState.undoShapePage and
 * sends a delete record for its ids. NONE leaves touches to the default View handling.
 */
package com.gardenor.ac.classroom.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gardenor.ac.classroom.launch.ByteUtils;
import com.gardenor.ac.openclass.presenter.ClassHost;
import com.gardenor.ac.openclass.presenter.ClassState;
import com.gardenor.dasheng.config.AppState;
import com.gardenor.dasheng.socket.RecordBatchPacket;
import com.gardenor.dasheng.socket.RecordBatchPacket.Record;
import com.gardenor.dasheng.socket.RecordBatchPacket.RecordBatch;
import com.gardenor.dasheng.socket.SocketManager2;
import com.gardenor.dasheng.util.ListUtils;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 负责画笔及提审题相关事件
 */

@SuppressWarnings("WeakerAccess")
public class PaletteView extends View {

    /**
     * Its version is written as the record id and into the data, and its timestamp as the record
     * type; undoLast fills them from a shape's idHigh and idLow.
     */
    static class Stroke {
        // 点的坐标列表
        List<short[]> points;
        // 版本信息
        int version;
        // 时间戳（秒）
        int timestamp = (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * 画板的操作模式
     */
    public enum Mode {
        // 非可编辑状态，可点击(选择)
        NONE,
        // 画笔状态
        DRAW,
        // 擦除状态
        ERASER
    }

    /**
     * Points of the stroke in progress, cleared on each ACTION_DOWN.
     */
    private List<short[]> points;
    private Path path;
    private Paint paint;
    // 线宽
    private float strokeWidth = 8f;

    private float lastX;
    private float lastY;

    // 当前的模式
    private Mode mode = Mode.NONE;

    private StrokeCallback callback;

    public void setCallback(StrokeCallback callback) {
        this.callback = callback;
    }

    public interface StrokeCallback {
        /**
         * 一笔画结束的回调
         *
         * @param stroke
         */
        void onStrokeReady(Stroke stroke);
    }

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PaletteView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFilterBitmap(true);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFF0078FF);
    }

    /**
     * Builds a single record whose data holds 32 header bytes followed by 4 bytes per point. The
     * header is 1 type + 2 id + 8 time + 2 width + 2 height + 1 stroke width + 4 color + 8 zero +
     * 4 count. drawType 2 marks a delete: no points are written and the record length is 0, though
     * the 32-byte array is still attached.
     */
    public RecordBatch buildPacket(Stroke stroke, int drawType) {
        RecordBatch packet = new RecordBatch();
        packet.count = 1;
        packet.version = (byte) drawType;
        packet.records = new ArrayList<>(1);

        Record t = new Record();
        packet.records.add(t);

        int h = stroke.version;
        t.type = stroke.timestamp;
        t.id = h;

        int l = drawType == 2 ? 0 : stroke.points.size();
        ByteBuffer buffer = ByteBuffer.allocate(32 + l * 4);
        buffer.put((byte) 4);
        buffer.put(ByteUtils.shortToBytes((short) h));
        buffer.putLong(System.currentTimeMillis());
        buffer.put(ByteUtils.shortToBytes((short) getWidth()));
        buffer.put(ByteUtils.shortToBytes((short) getHeight()));
        // This byte and the big-endian color int after it sit at data offsets 15 to 19.
        // Shape.parseHeader reads offsets 16 to 18 as RGB, so 0x78FF00 decodes as 0xFF0078FF, the
        // same color as the local paint.
        buffer.put((byte) strokeWidth);
        // color
        buffer.putInt(0x78FF00);
        // text - size/fontName = 0
        buffer.put(new byte[8]);

        buffer.put(ByteUtils.intToBytes(l));
        for (int i = 0; i < l; i++) {
            short[] point = stroke.points.get(i);
            buffer.put(ByteUtils.shortToBytes(point[0]));
            buffer.put(ByteUtils.shortToBytes(point[1]));
        }
        t.data = buffer.array();
        t.length = drawType == 2 ? 0 : t.data.length;

        return packet;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
        }
    }

    public void undoLast() {
        // getShapes hands back the manager's own list, so removing from it drops the shape from
        // stored state directly; nothing happens when the page has no shapes.
        List<Shape> shapes = ShapeManager.getInstance().getShapes(AppState.undoShapePage);
        if (!ListUtils.isEmpty(shapes)) {
            Shape last = shapes.remove(shapes.size() - 1);

            Stroke stroke = new Stroke();
            // A delete record carries the removed shape's ids in place of a new stroke's timestamp
            // and version.
            stroke.timestamp = last.idHigh;
            stroke.version = last.idLow;
            sendPacket(stroke, 2);
        }
    }

    /**
     * 在画笔模式下，完成一次笔画的书写，根据需求构造Record对象，并进行网络发送
     */
    private void commitStroke() {
        if (ListUtils.isEmpty(points)) {
            return;
        }

        Stroke stroke = new Stroke();
        stroke.version = ShapeManager.getInstance().getVersion();
        // Copied because the live list is cleared on the next ACTION_DOWN.
        stroke.points = new ArrayList<>(points);
        if (callback != null) {
            callback.onStrokeReady(stroke);
        }
        sendPacket(stroke, 1);
    }

    private void sendPacket(Stroke stroke, int drawType) {
        RecordBatch packet = buildPacket(stroke, drawType);

        // Round-trips the encoded batch through parseFrame so the local display gets the same
        // ShapeFrame that decoding produces; a null frame stops here, so nothing is posted or
        // sent.
        ShapeManager.ShapeFrame frame = ShapeManager.parseFrame(ByteBuffer.wrap(RecordBatchPacket.encodeBatch(packet)));
        if (frame == null) {
            return;
        }
        frame.sent = true;

        // 发送至handler
        Message msg = Message.obtain();
        msg.what = SocketManager2.MSG_SHAPE_FRAME;
        msg.obj = frame;
        SocketManager2.getInstance().getHandler().sendMessage(msg);

        // 若这时允许发送数据，则立刻发送
        if (canSendStroke()) {
            SocketManager2.getInstance().sendAssignmentRequest(packet);
        }
    }

    // 通过反射读取课堂状态中的发送开关
    private boolean canSendStroke() {
        try {
            Context c = getContext();
            if (!(c instanceof ClassHost)) {
                return false;
            }
            ClassState state = ((ClassHost) c).getClassMgr().getState();
            // Reads the boolean field named c of the host's ClassState. A context that is not a
            // ClassHost, or any exception from the lookup or read, gives false.
            Field field = ClassState.class.getDeclaredField("c");
            if (null != field) {

                field.setAccessible(true);
                return field.getBoolean(state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path != null && !path.isEmpty()) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.NONE) {
            handleNoneMode();
            return super.onTouchEvent(event);
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (path == null) {
                    path = new Path();
                }
                if (points == null) {
                    points = new ArrayList<>();
                }
                points.clear();
                points.add(new short[]{(short) x, (short) y});
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves at or above the top edge are dropped entirely.
                if (y <= 0) {
                    break;
                }
                path.lineTo(x, y);
                // In ERASER mode the path still grows, but no points are kept and the view is not
                // invalidated.
                if (mode != Mode.ERASER) {
                    points.add(new short[]{(short) x, (short) y});
                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == Mode.DRAW) {
                    commitStroke();
                } else if (mode == Mode.ERASER) {
                    // Erasing removes the page's last shape, whatever the gesture touched.
                    undoLast();
                }
                path.reset();
                break;
        }

        return true;
    }

    private void handleNoneMode() {
    }
}
