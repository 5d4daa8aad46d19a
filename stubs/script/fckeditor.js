/*
 * Stand-in for the FCKeditor script, which no registry serves. The build copies it to
 * data/temp/script/. Create() writes, where it is called, a plain text area named after the
 * editor that holds Value, and a button that posts the form around it.
 */
function FCKeditor(name) {
  this.InstanceName = name;
  this.BasePath = '';
  this.Height = 200;
  this.Value = '';
}

FCKeditor.prototype.Create = function() {
  var area = document.createElement('textarea');
  area.name = this.InstanceName;
  area.style.width = '100%';
  area.style.height = this.Height + 'px';
  area.value = this.Value;
  var button = document.createElement('input');
  button.type = 'submit';
  button.value = 'Save';
  var script = document.scripts[document.scripts.length - 1];
  script.parentNode.insertBefore(area, script);
  script.parentNode.insertBefore(button, script);
};
