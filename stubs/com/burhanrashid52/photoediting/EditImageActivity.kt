/*
 * Stand-in for the editing screen of the photo editor library's sample app, which is not
 * published: a small editor on the served photoeditor library, with the layouts whose bindings the
 * app holds. Shapes and brush, text and eraser, undo and redo; Save writes the edited picture over
 * the file it was given and answers RESULT_OK.
 */
package com.burhanrashid52.photoediting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.databinding.ActivityEditImageBinding
import com.gartaro.schoolcam.databinding.AddTextDialogBinding
import com.gartaro.schoolcam.databinding.ColorPickerItemListBinding
import com.gartaro.schoolcam.databinding.FragmentBottomShapesDialogBinding
import com.gartaro.schoolcam.databinding.RowEditingToolsBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.shape.ShapeBuilder
import ja.burhanrashid52.photoeditor.shape.ShapeType

class EditImageActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEditImageBinding
    private lateinit var photoEditor: PhotoEditor
    private val path by lazy { intent.getStringExtra(EXTRA_PATH)!! }
    private var shape = ShapeBuilder()
    private val colors = intArrayOf(R.color.white, R.color.black, R.color.red_color_picker, R.color.orange_color_picker,
        R.color.yellow_color_picker, R.color.green_color_picker, R.color.sky_blue_color_picker, R.color.blue_color_picker,
        R.color.violet_color_picker, R.color.brown_color_picker)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.photoEditorView.source.setImageBitmap(BitmapFactory.decodeFile(path))
        photoEditor = PhotoEditor.Builder(this, binding.photoEditorView).setPinchTextScalable(true).build()
        binding.txtCurrentTool.setText(R.string.edit_image_label)
        binding.imgUndo.setOnClickListener { photoEditor.undo() }
        binding.imgRedo.setOnClickListener { photoEditor.redo() }
        // Close finishes at once, even with unsaved edits, whereas the library's sample first asks
        // whether to save them.
        binding.imgClose.setOnClickListener { finish() }
        binding.imgSave.setOnClickListener { save() }
        val tools = listOf(
            Triple(R.string.label_shape, R.drawable.ic_oval) { showShapes() },
            Triple(R.string.label_text, R.drawable.ic_text) { showAddText() },
            Triple(R.string.label_eraser, R.drawable.ic_eraser) {
                photoEditor.brushEraser()
                binding.txtCurrentTool.setText(R.string.label_eraser_mode)
            })
        binding.rvConstraintTools.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvConstraintTools.adapter = adapter(tools.size, { RowEditingToolsBinding.inflate(layoutInflater, it, false) }) { row, position ->
            val (label, icon, action) = tools[position]
            row.txtTool.setText(label)
            row.imgToolIcon.setImageResource(icon)
            row.root.setOnClickListener { action() }
        }
    }

    private fun showShapes() {
        val sheet = FragmentBottomShapesDialogBinding.inflate(layoutInflater)
        val types = mapOf(R.id.brushRadioButton to ShapeType.Brush, R.id.lineRadioButton to ShapeType.Line,
            R.id.arrowRadioButton to ShapeType.Arrow(), R.id.ovalRadioButton to ShapeType.Oval, R.id.rectRadioButton to ShapeType.Rectangle)
        sheet.shapeRadioGroup.setOnCheckedChangeListener { _, id -> useShape(shape.withShapeType(types.getValue(id))) }
        sheet.shapeSize.setOnSeekBarChangeListener(onProgress { useShape(shape.withShapeSize(it.toFloat())) })
        sheet.shapeOpacity.setOnSeekBarChangeListener(onProgress { useShape(shape.withShapeOpacity(it)) })
        sheet.shapeColors.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        sheet.shapeColors.adapter = colorsAdapter { useShape(shape.withShapeColor(it)) }
        useShape(shape)
        BottomSheetDialog(this).apply { setContentView(sheet.root) }.show()
    }

    private fun useShape(builder: ShapeBuilder) {
        shape = builder
        photoEditor.setBrushDrawingMode(true)
        photoEditor.setShape(shape)
        binding.txtCurrentTool.setText(R.string.label_shape)
    }

    private fun showAddText() {
        val dialogBinding = AddTextDialogBinding.inflate(layoutInflater)
        var color = ContextCompat.getColor(this, R.color.white)
        dialogBinding.addTextColorPickerRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        dialogBinding.addTextColorPickerRecyclerView.adapter = colorsAdapter {
            color = it
            dialogBinding.addTextEditText.setTextColor(it)
        }
        val dialog = AlertDialog.Builder(this).setView(dialogBinding.root).show()
        dialogBinding.addTextDoneTv.setOnClickListener {
            val text = dialogBinding.addTextEditText.text.toString()
            if (text.isNotEmpty()) photoEditor.addText(text, color)
            binding.txtCurrentTool.setText(R.string.label_text)
            dialog.dismiss()
        }
    }

    private fun save() {
        Toast.makeText(this, R.string.msg_save_image, Toast.LENGTH_SHORT).show()
        photoEditor.saveAsFile(path, object : PhotoEditor.OnSaveListener {
            override fun onSuccess(imagePath: String) {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(exception: Exception) {
                Toast.makeText(this@EditImageActivity, exception.message, Toast.LENGTH_LONG).show()
            }
        })
    }

    private fun colorsAdapter(onColor: (Int) -> Unit) =
        adapter(colors.size, { ColorPickerItemListBinding.inflate(layoutInflater, it, false) }) { cell, position ->
            val color = ContextCompat.getColor(this, colors[position])
            cell.colorPickerView.setBackgroundColor(color)
            cell.root.setOnClickListener { onColor(color) }
        }

    private fun onProgress(changed: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = changed(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    private fun <B : androidx.viewbinding.ViewBinding> adapter(count: Int, create: (ViewGroup) -> B, bind: (B, Int) -> Unit) =
        object : RecyclerView.Adapter<Holder<B>>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(create(parent))
            override fun onBindViewHolder(holder: Holder<B>, position: Int) = bind(holder.binding, position)
            override fun getItemCount() = count
        }

    private class Holder<B : androidx.viewbinding.ViewBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val EXTRA_PATH = "extra_path"

        @JvmStatic
        fun getIntent(context: Context, path: String): Intent =
            Intent(context, EditImageActivity::class.java).putExtra(EXTRA_PATH, path)
    }
}
