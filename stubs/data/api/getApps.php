{"content": [
  {"title": "Orange Notes", "icon": "icons/orange.png", "package_name": "com.example.orange"},
  {"title": "Purple Clock", "icon": "icons/purple.png", "package_name": "com.example.purple"},
  {"title": "This app", "icon": "icons/teal.png", "package_name": "com.soko.art"}
]}
